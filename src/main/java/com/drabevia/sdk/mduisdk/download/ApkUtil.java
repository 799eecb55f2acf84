package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;

public class ApkUtil {

    /**
     * True when the file parses as a package.
     */
    public static boolean isApkValid(String path, Context context) {
        // getPackageArchiveInfo returns null for anything that does not parse, such as a text file
        // left under the same name.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Opens the system installer for the file.
     */
    public static void install(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 refuses file: URIs in intents; the SDK has no FileProvider, so lift that check
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets an application context, not only an activity, start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
