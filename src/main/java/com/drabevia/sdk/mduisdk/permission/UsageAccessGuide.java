/*
 * Guides the user to grant usage-access permission on Android 5.0 and later.
 * requestUsagePermission returns early when the version, support or already-granted checks say no
 * prompt is needed. Otherwise it builds a ToastUtil whose first onConfirm submits a guide event,
 * opens the system usage-access settings and shows either TipActivity or a FloatToast naming the
 * app. That same onConfirm then swaps in a second listener and reshows the same dialog after 1200
 * ms. The second confirm submits PERMISSION_CONFIRM only when access is now granted.
 */
package com.drabevia.sdk.mduisdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.drabevia.sdk.mduisdk.Constants;
import com.drabevia.sdk.mduisdk.TipActivity;
import com.drabevia.sdk.mduisdk.TaskExecutor;
import com.drabevia.sdk.mduisdk.SubmitTask;
import com.drabevia.sdk.mduisdk.ToastUtil;
import com.drabevia.sdk.mduisdk.download.FloatToast;
import com.drabevia.sdk.mduisdk.download.MessageUtil;
import com.drabevia.sdk.mduisdk.download.PermissionUtil;
import com.drabevia.sdk.mduisdk.download.PrefHelper;

public class UsageAccessGuide {
    private Activity activity;
    /**
     * Kept in a field so the anonymous listeners and the delayed Runnable can reach the same
     * instance; each requestUsagePermission call replaces it.
     */
    private ToastUtil permissionDialog;
    public UsageAccessGuide(Activity activity){
        this.activity = activity;
    }




    public void requestUsagePermission(){
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            return; //5.0以下不需要授权
        }

        if (PermissionUtil.isSupported(activity)==false){
            return;
        }

        if (PermissionUtil.hasUsageAccess(activity)){
            return;
        }
        // Read once, before the dialog exists, and captured as final so both the TipActivity extra
        // and the toast text use this value.
        final String appName = PrefHelper.get(activity).getString("app_name");

        permissionDialog = new ToastUtil(activity, new ToastUtil.Listener() {
            @Override
            public void onConfirm() {
                // Rechecked at tap time because the permission state can change between showing
                // the dialog and the user confirming it.
                if (PermissionUtil.isSupported(activity)==false) {
                    return;
                }

                if (PermissionUtil.hasUsageAccess(activity)){
                    return;
                }

                TaskExecutor.execute(new SubmitTask(activity, Constants.PERMISSION_GUIDE));


                activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));

                // Defaults to "1" when nothing is stored, so TipActivity is launched unless the
                // stored value is something other than "1".
                String enable = PrefHelper.get(activity).getString("guideEnable", "1");
                if ("1".equals(enable)){
                    Intent intent = new Intent(activity, TipActivity.class);
                    intent.putExtra("name",appName);
                    activity.startActivity(intent);
                }else{
                    final String tip = "请找到 [" + appName + "] 应用，并开启权限";
                    // Posts to the main looper, so FloatToast is built on the UI thread whatever
                    // thread onConfirm runs on. It is given the application context rather than
                    // the Activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new FloatToast(activity.getApplicationContext()).show(10000, tip);
                        }
                    });
                }

                // Handler() binds to the looper of the thread running onConfirm. The dialog is
                // shown again with the label passed to show 1200 ms after the settings screen is
                // launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        permissionDialog.show("设置好了");
                    }
                }, 1200);


                // Runs at once, before the delayed show fires, so the reshown dialog already
                // carries this listener and confirming it no longer reopens settings.
                permissionDialog.setListener(new ToastUtil.Listener() {
                    @Override
                    public void onConfirm() {
                        // When access is still missing, a message is shown and PERMISSION_CONFIRM
                        // is not submitted. dismiss is called in both branches.
                        if (!PermissionUtil.hasUsageAccess(activity)){
                            MessageUtil.show(activity,"还没有设置好哦");
                            permissionDialog.dismiss();
                            return;
                        }
                        TaskExecutor.execute(new SubmitTask(activity, Constants.PERMISSION_CONFIRM));
                        permissionDialog.dismiss();
                    }
                });
            }
        });

        permissionDialog.show();
    }
}
