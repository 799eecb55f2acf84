package com.drabevia.sdk.mduisdk;

/**
 * Key and cipher of the encrypted "sign" field; the ad server decrypts it with the same ones.
 */
public class CryptoConfig {
    /**
     * Its 16 characters give a 128-bit AES key, which the server must share to decrypt sign.
     */
    public static final String KEY = "mduisdk@drabevia";

    public static String getTransformation() {
        return "AES/ECB/PKCS5Padding";
    }

    public static String getAlgorithm() {
        return "AES";
    }
}
