/*
 * Starts an HTTP server on a free loopback port. For each request it queues the path and the
 * URL-decoded form fields of the body, then replies with the status field and the bytes registered
 * in files for that path, or a small JSON body with code 0. take fails if no request arrives
 * within 10 seconds, and sign decrypts the sign field.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertNotNull;

import com.drabevia.sdk.mduisdk.download.CipherUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A server inside the tests: serves {@link #files} and records every request with its form. */
public class TestServer {
    public final HttpServer server;
    public final Map<String, byte[]> files = new HashMap<>();
    public final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile so a test can change it while the server thread is answering; it applies to every
     * path.
     */
    public volatile int status = 200;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> request = new HashMap<>();
            request.put("path", exchange.getRequestURI().getPath());
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                // The limit of 2 keeps any = inside a value. Pairs without = are dropped, so an
                // empty body records only the path.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) request.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            requests.add(request);
            byte[] body = files.getOrDefault(request.get("path"), "{\"code\":0}".getBytes());
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Map<String, String> take() throws InterruptedException {
        Map<String, String> request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** The clear text of the request's "sign". */
    public static String sign(Map<String, String> request) {
        return CipherUtil.decrypt(CryptoConfig.KEY, request.get("sign"));
    }
}
