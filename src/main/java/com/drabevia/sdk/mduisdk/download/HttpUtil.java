/*
 * Sends a form-encoded POST on the shared executor and calls CommonCallBack from that background
 * thread. A status other than 200 gives onFailure with "HTTP " and the code. A 200 reads the whole
 * body into memory and decodes it as UTF-8 for onSuccess. Any exception, for example a timeout or
 * a refused connection, is logged and passed on as its toString.
 */
package com.drabevia.sdk.mduisdk.download;

import com.drabevia.sdk.mduisdk.CommonCallBack;
import com.drabevia.sdk.mduisdk.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * POSTs the form {@code param} to {@code url} off the main thread and hands the answer's body,
     * or the failure, to the callback.
     */
    public static void request(final String url, final String param, final CommonCallBack callBack) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 15 seconds, so an unresponsive server
                    // ends in onFailure instead of blocking the pooled thread forever.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(param.getBytes("UTF-8"));
                    out.close();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callBack.onFailure("HTTP " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Reads in 1 KB chunks until read returns -1 at the end of the stream.
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    callBack.onSuccess(body.toString("UTF-8"));
                } catch (Exception e) {
                    LogUtil.log("HttpUtil", "request failed:" + e);
                    callBack.onFailure(e.toString());
                }
            }
        });
    }
}
