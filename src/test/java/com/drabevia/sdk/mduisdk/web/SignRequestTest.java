/*
 * Drives CpaWebLoader's sign requests against a local TestServer and checks both what arrives at
 * the server and what reaches the callback. setUp points ApiConfig.baseUrl at a fresh server and
 * stores cid, cuid, imei and token in PrefHelper, where the requests read them back. The server
 * decrypts the sign field so the test can compare its plain text. A last test checks that
 * CipherUtil round-trips only with CryptoConfig.KEY.
 */
package com.drabevia.sdk.mduisdk.web;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.CommonCallBack;
import com.drabevia.sdk.mduisdk.CryptoConfig;
import com.drabevia.sdk.mduisdk.TestServer;
import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.download.CipherUtil;
import com.drabevia.sdk.mduisdk.download.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignRequestTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final CpaWebLoader loader = new CpaWebLoader(activity);
    /**
     * Callbacks can arrive on another thread, so answers are queued and read with a timed poll. A
     * poll that times out returns null and fails the assertEquals.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final CommonCallBack callBack = new CommonCallBack() {
        @Override
        public void onSuccess(String result) {
            answers.add("ok " + result);
        }

        @Override
        public void onFailure(String message) {
            answers.add("failed " + message);
        }
    };
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // This must be set before any request, because requests are sent to ApiConfig.baseUrl.
        ApiConfig.baseUrl = server.url();
        PrefHelper prefs = PrefHelper.get(activity);
        prefs.putString("cid", "c1");
        prefs.putString("cuid", "u1");
        prefs.putString("imei", "i1");
        prefs.putString("token", "t1");
    }

    @After
    public void tearDown() {
        // Stops the server at once so the next test can start its own.
        server.server.stop(0);
    }

    @Test
    public void signRequestsCarryEncryptedFieldsAndReturnTheBody() throws Exception {
        loader.requestSignByDomain("d.com", "k1", "open", callBack);
        Map<String, String> request = server.take();
        assertEquals("/sdk/signByDomain", request.get("path"));
        // The decrypted sign lists its fields in a fixed order, and that order differs between the
        // two endpoints, so the two expected strings differ as well.
        assertEquals("&from=SDK&cuid=u1&cid=c1&imei=i1&domain=d.com&adkey=k1&event=open", TestServer.sign(request));
        assertEquals(AdManager.sdkVersion, request.get("sdkversion"));
        assertEquals("t1", request.get("token"));
        // The server's body reaches onSuccess unchanged.
        assertEquals("ok {\"code\":0}", answers.poll(10, TimeUnit.SECONDS));

        loader.requestSignByPackage("d.com", "k1", "3", "com.example.demo", callBack);
        request = server.take();
        assertEquals("/sdk/signByPackage", request.get("path"));
        assertEquals("&cid=c1&cuid=u1&from=SDK&imei=i1&pkg=com.example.demo&domain=d.com&adkey=k1&type=3",
                TestServer.sign(request));
        assertEquals("t1", request.get("token"));
        assertEquals("ok {\"code\":0}", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        // A 500 status reaches onFailure as "HTTP 500".
        server.status = 500;
        loader.requestSignByDomain("d.com", "k1", "open", callBack);
        assertEquals("failed HTTP 500", answers.poll(10, TimeUnit.SECONDS));

        server.server.stop(0);
        loader.requestSignByPackage("d.com", "k1", "3", "com.example.demo", callBack);
        // With the server stopped, the connection is refused. Splitting at the colon keeps only
        // the exception class name and drops its message.
        assertEquals("failed java.net.ConnectException", answers.poll(10, TimeUnit.SECONDS).split(":")[0]);
    }

    @Test
    public void cipherRoundTripsOnlyWithTheKey() {
        String sign = CipherUtil.encrypt("&from=SDK&cid=c1");
        assertEquals("&from=SDK&cid=c1", CipherUtil.decrypt(CryptoConfig.KEY, sign));
        // The wrong key gives an empty string rather than an exception.
        assertEquals("", CipherUtil.decrypt("0123456789abcdef", sign));
    }
}
