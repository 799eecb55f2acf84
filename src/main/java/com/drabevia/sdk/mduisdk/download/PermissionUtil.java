/*
 * Two checks for the usage-access guide: whether any activity answers the usage-access settings
 * intent, and whether this app's uid and package may read usage stats.
 */
package com.drabevia.sdk.mduisdk.download;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * True when the device has the usage-access settings screen.
     */
    public static boolean isSupported(Context context) {
        return !context.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * True when this app may read usage stats.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so ignored, errored and default modes all give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
