/*
 * Adds a download button to the details window. A click stores the activity in CurrentApp, hands
 * the Downloader from getInstance a main-thread handler, and starts the download. The handler
 * writes each message's what into the button as a percentage, so progress updates reach the UI
 * thread.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.drabevia.sdk.mduisdk.common.ActivityModels.ActivityInfo;
import com.drabevia.sdk.mduisdk.download.Downloader;

/**
 * The activity's details with a download button, which shows the download's progress.
 */
public class DownloadWindow extends ActivityWindow {

    public DownloadWindow(Activity activity) {
        super(activity);
    }

    @Override
    public void show(final ActivityInfo info, boolean isSign) {
        super.show(info, isSign);
        // Added after super.show, so it sits below the text rows of the dialog that is already
        // open.
        final Button button = new Button(activity);
        button.setText("下载");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentApp.set(info);
                Downloader downloader = Downloader.getInstance(activity.getApplicationContext());
                downloader.setHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        button.setText("下载中 " + msg.what + "%");
                    }
                });
                downloader.startDownload(info.getDownloadLink(), info.getName(), info.getPackageName());
            }
        });
        layout.addView(button);
    }
}
