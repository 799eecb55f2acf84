/*
 * Each get wraps a new instance around the same private file named mduisdk, so all instances share
 * the same data. Missing keys read as an empty string by default, and apply writes to disk in the
 * background.
 */
package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences: cid, cuid, imei, token, app_name and guideEnable, stored by the host.
 */
public class PrefHelper {
    private SharedPreferences preferences;

    private PrefHelper(Context context) {
        preferences = context.getSharedPreferences("mduisdk", Context.MODE_PRIVATE);
    }

    public static PrefHelper get(Context context) {
        return new PrefHelper(context);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
