package com.drabevia.sdk.mduisdk;

import com.drabevia.sdk.mduisdk.common.ActivityModels.ActivityInfo;

/**
 * The activity whose download the user started last, set by DownloadWindow.
 */
public class CurrentApp {
    /**
     * Volatile, so a value set on the main thread is seen by reads on other threads; null until
     * the first download click.
     */
    private static volatile ActivityInfo current;

    public static ActivityInfo get() {
        return current;
    }

    public static void set(ActivityInfo info) {
        current = info;
    }
}
