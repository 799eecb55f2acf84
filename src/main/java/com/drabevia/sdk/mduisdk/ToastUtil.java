/*
 * Wraps one AlertDialog that asks for usage access. Each show first closes this instance's
 * previous dialog. The positive button calls whichever listener is current when it is clicked, so
 * setListener can swap it between shows.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The confirm dialog of the usage-access guide. Its button calls the current listener.
 */
public class ToastUtil {
    public interface Listener {
        void onConfirm();
    }

    private Activity activity;
    private Listener listener;
    private AlertDialog dialog;

    public ToastUtil(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        show("去开启");
    }

    /**
     * The label changes with the step; the guide test expects a second dialog with a different
     * label after the visit to settings.
     */
    public void show(String buttonText) {
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("开启权限")
                .setMessage("请在设置中开启【使用情况访问权限】，以便记录任务进度")
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm();
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
