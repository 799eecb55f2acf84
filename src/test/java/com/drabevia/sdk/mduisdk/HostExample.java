/*
 * Stores sample identifiers and a token, points the server address at the local port, and shows
 * the download window for the given or sample URI. It then prints the text of the latest dialog,
 * sends a sign request by domain, and waits for the callback's answer.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.download.PrefHelper;
import com.drabevia.sdk.mduisdk.web.CpaWebLoader;
import com.drabevia.sdk.mduisdk.web.CpaWebLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The example host app, run by the README's start command and not by the default test run: it
 * shows the download window for the callback URI given as -Duri=... and sends a sign request to
 * the ad-server stand-in, printing what the window says and the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Query fields the loader reads. The download link is percent-encoded so that its own colon
     * and slashes stay inside a single query value.
     */
    private static final String SAMPLE_URI = "mduisdk://activity?id=7&from=web&type=1&name=Demo%20Game"
            + "&description=Play%20for%20a%20minute&activities=Open%20the%20game&price=1.5&exdw=%E5%85%83"
            + "&duration=60&package_name=com.example.demo&download_link=http%3A%2F%2Flocalhost%3A8760%2Fdemo.apk";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PrefHelper prefs = PrefHelper.get(activity);
        prefs.putString("cid", "c100");
        prefs.putString("cuid", "u200");
        prefs.putString("imei", "860000000000001");
        prefs.putString("token", "host-token");
        prefs.putString("app_name", "Example Host");
        // Set again because other tests in the same JVM change this static field.
        ApiConfig.baseUrl = "http://localhost:8760";

        CpaWebLoader loader = new CpaWebLoader(activity);
        loader.showDownloadWindow(Uri.parse(System.getProperty("uri", SAMPLE_URI)));
        Dialog window = ShadowDialog.getLatestDialog();
        System.out.println("window:\n" + (window == null ? "(none shown)" : CpaWebLoaderTest.text(window.getWindow().getDecorView())));

        // The callback runs on HttpUtil's thread, so a blocking queue hands the answer over; poll
        // prints null if nothing arrives within 20 seconds.
        final BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        loader.requestSignByDomain("example.com", "ad1", "open", new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                answer.add(result);
            }

            @Override
            public void onFailure(String message) {
                answer.add("failed: " + message);
            }
        });
        System.out.println("answer: " + answer.poll(20, TimeUnit.SECONDS));
    }
}
