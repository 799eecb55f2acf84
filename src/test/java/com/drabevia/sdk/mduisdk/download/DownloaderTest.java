/*
 * Drives Downloader against a TestServer that serves the demo package. The first test goes from a
 * stale file through the button to the download, the submit report and the install intent, then
 * reuses the good file. The second test covers a name that escapes the download folder, a
 * duplicate URL while that URL is still running, and a retry after a failed download.
 */
package com.drabevia.sdk.mduisdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabevia.sdk.mduisdk.TestServer;
import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.web.CpaWebLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ShadowApplication app = shadowOf(activity.getApplication());
    private TestServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        // each test is a new host app, so it gets a new Downloader
        Field instance = Downloader.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field even if it is not public; null is accepted
        // as the target because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // demo.apk: made once with `aapt package` from a manifest of package com.example.demo
        apk = getClass().getResourceAsStream("/demo.apk").readAllBytes();
        server = new TestServer();
        server.files.put("/demo.apk", apk);
        // Every endpoint, submit included, now points at this test's server, so downloads and
        // reports land in its queue.
        ApiConfig.baseUrl = server.url();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    @Test
    public void buttonReplacesAnInvalidFileInstallsAndSubmitsThenReusesTheValidFile() throws Exception {
        // Where the test expects the save: external_files under the public Downloads folder, named
        // from the activity name plus .apk.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "external_files/Demo.apk");
        saved.getParentFile().mkdirs();
        // Content that does not parse as a package, so the click has to download instead of
        // reusing the file.
        Files.write(saved.toPath(), "not an apk".getBytes());
        new CpaWebLoader(activity).showDownloadWindow(Uri.parse("mduisdk://a?name=Demo&package_name=com.example.demo"
                + "&id=7&from=web&download_link=" + Uri.encode(server.url() + "/demo.apk")));
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The button is the layout's last child because DownloadWindow adds it after the text
        // rows.
        Button button = (Button) layout.getChildAt(layout.getChildCount() - 1);

        button.performClick();
        // The file request comes before the submit report, so code 1 is reported after the
        // download has finished.
        assertEquals("/demo.apk", server.take().get("path"));
        Map<String, String> submit = server.take();
        assertEquals("/sdk/submit", submit.get("path"));
        // cuid, cid and imei are empty because this test stored no preferences.
        assertEquals("&from=web&cuid=&cid=&imei=&id=7&code=1&pkg=com.example.demo", TestServer.sign(submit));
        // Runs the posted progress messages so the button shows the last one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载中 100%", button.getText().toString());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());

        // The file is valid now, so the second click opens the installer again, and waiting one
        // second shows that no request reached the server.
        button.performClick();
        assertEquals(Uri.fromFile(saved), app.getNextStartedActivity().getData());
        assertNull(server.requests.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void refusesAPathOutOfTheFolderAndTheSameUrlWhileItDownloadsButRetriesAfterAFailure() throws Exception {
        // release holds the slow handler until the test lets it answer 404; reached counts its two
        // arrivals, the first start and the retry.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch reached = new CountDownLatch(2);
        server.server.createContext("/slow", exchange -> {
            reached.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(404, -1);
        });
        Downloader downloader = Downloader.getInstance(activity);
        downloader.startDownload(server.url() + "/demo.apk", "../Demo", "com.example.demo");
        downloader.startDownload(server.url() + "/slow", "Slow", "com.example.slow");
        assertNull(ShadowToast.getTextOfLatestToast());
        downloader.startDownload(server.url() + "/slow", "Slow", "com.example.slow");
        // The same URL while its download is still held gives this toast instead of a second
        // request.
        assertEquals("正在下载中，请稍后", ShadowToast.getTextOfLatestToast());
        release.countDown();
        // /slow records nothing, so an empty queue means demo.apk was never fetched and nothing
        // was submitted.
        assertNull(server.requests.poll(1, TimeUnit.SECONDS));
        assertNull(app.getNextStartedActivity());
        // the 404 ended that download, so the same URL is asked for again
        downloader.startDownload(server.url() + "/slow", "Slow", "com.example.slow");
        assertTrue(reached.await(10, TimeUnit.SECONDS));
    }
}
