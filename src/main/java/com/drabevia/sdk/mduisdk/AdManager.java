/*
 * Holds the version SubmitTask sends as sdkversion.
 */
package com.drabevia.sdk.mduisdk;

public class AdManager {
    // 每个请求都会带上的SDK版本号
    public static String sdkVersion = "1.0.0";
}
