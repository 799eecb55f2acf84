/*
 * Adds a semi-transparent text view straight to the window manager at the bottom center, then
 * removes it on the main thread after the given milliseconds. Because it draws over other apps, it
 * needs the overlay window permission.
 */
package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A text floating over other apps, such as the settings screen, for a given time.
 */
public class FloatToast {
    private Context context;

    public FloatToast(Context context) {
        this.context = context;
    }

    public void show(int millis, String text) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(30, 20, 30, 20);

        // Android 8 and later need the application-overlay type instead of the phone type. Not
        // focusable and not touchable, so taps and keys pass through to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(view, params);

        // The removal is posted to the main looper from any calling thread and uses the window
        // manager and view captured here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(view);
            }
        }, millis);
    }
}
