/*
 * Builds a vertical layout of an activity's name, description, steps, reward and duration, and
 * shows it in a new dialog. Subclasses append their own views to the protected layout after
 * calling show. isShowing is false until show has run, and dismiss relies on the dialog that show
 * created.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.common.ActivityModels.ActivityInfo;

/**
 * A window with the details of an ad activity. DownloadWindow adds its download button to it.
 */
public class ActivityWindow {
    protected Activity activity;
    protected LinearLayout layout;
    /**
     * Null until the first show; each show replaces it, so isShowing and dismiss act only on the
     * latest dialog.
     */
    private Dialog dialog;

    public ActivityWindow(Activity activity) {
        this.activity = activity;
    }

    public void show(ActivityInfo info, boolean isSign) {
        // A fresh layout on each call, which subclasses reach through the protected field once
        // super.show returns.
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        addText(info.getName()).setTextSize(20);
        addText(info.getDescription());
        addText(info.getActivities());
        addText("奖励：" + info.getPrice() + info.getExchangeUnit());
        // 签到活动显示签到时长，其他活动显示体验时长
        addText(isSign ? "签到时长：" + info.getSignDuration() : "体验时长：" + info.getDuration());

        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Appends a text row to the current layout and returns it for styling, as show does when it
     * sets the name's size to 20.
     */
    protected TextView addText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
