/*
 * Fills the screen with a semi-transparent text that names the app from the intent's name extra,
 * and finishes when that text is tapped.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shown above the usage-access settings: tells the user which app to switch on. Closes on a tap.
 */
public class TipActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        // Without a name extra, string concatenation puts null inside the brackets.
        tip.setText("请找到 [" + getIntent().getStringExtra("name") + "] 应用，并开启权限\n\n点击任意处返回");
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        tip.setTextSize(18);
        tip.setGravity(Gravity.CENTER);
        // The text covers the whole window, so a tap anywhere closes it.
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tip);
    }
}
