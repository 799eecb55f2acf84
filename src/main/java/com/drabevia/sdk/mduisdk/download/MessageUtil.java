/*
 * Shows a short toast, which Android requires on a looper thread.
 */
package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
