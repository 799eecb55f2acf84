/*
 * Encrypts strings with the fixed key from CryptoConfig and decrypts Base64 text with a key the
 * caller passes, both using the transformation and algorithm CryptoConfig supplies. Each call
 * builds a SecretKeySpec from the key string's bytes, runs the cipher once with doFinal, and
 * converts between raw bytes and Base64 text.
 */
package com.drabevia.sdk.mduisdk.download;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.drabevia.sdk.mduisdk.CryptoConfig;

public class CipherUtil {
    /**
     * Read once when the class loads, so every call uses the same transformation.
     */
    private static final String transformation = CryptoConfig.getTransformation();

    public static String encrypt(String content) {
        byte[] encryptByte = null;
        try {
            Key key = buildKey(CryptoConfig.KEY);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptByte = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(encryptByte, Base64.DEFAULT);
    }

    public static String decrypt(String cryptKey, String content) {
        byte[] result = null;
        try {
            Key key = buildKey(cryptKey);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure in key building, cipher setup or Base64 decoding leaves result null, so the
        // caller gets an empty string instead of an exception.
        return result != null ? new String(result).trim() : "";
    }


    // 构建密匙
    private static Key buildKey(String cryptKey) {
        Key key = null;
        try {
            key = new SecretKeySpec(cryptKey.getBytes(), CryptoConfig.getAlgorithm());
        } catch (Exception e) {
            e.printStackTrace();
            // Logged and rethrown, so the caller's catch handles a bad key.
            throw e;
        }
        return key;
    }
}
