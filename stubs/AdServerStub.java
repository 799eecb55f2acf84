/*
 * STAND-IN for the ad server, which is not part of this project. It answers the SDK's
 * sign-by-domain, sign-by-package and submit requests: it decrypts "sign" with CryptoConfig's key
 * and transformation, prints the fields, and answers them as JSON; a request whose "sign" is
 * missing or does not decrypt gets an error answer (HTTP 400).
 *
 * Run with the JDK alone, after `mvn compile`:
 *   java -cp target/classes stubs/AdServerStub.java 8760
 */

import com.drabevia.sdk.mduisdk.CryptoConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdServerStub {
    private static final List<String> PATHS = List.of("/sdk/signByDomain", "/sdk/signByPackage", "/sdk/submit");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8760");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", AdServerStub::handle);
        server.start();
        System.out.println("ad-server stand-in listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!PATHS.contains(path)) {
            answer(exchange, 404, "{\"code\":404,\"msg\":\"unknown path\"}");
            return;
        }
        Map<String, String> form = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.replaceAll((key, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
        Map<String, String> fields;
        try {
            Cipher cipher = Cipher.getInstance(CryptoConfig.getTransformation());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoConfig.KEY.getBytes(), CryptoConfig.getAlgorithm()));
            // the SDK leaves the Base64 in lines (android.util.Base64.DEFAULT) and the values unencoded
            fields = fields(new String(cipher.doFinal(Base64.getMimeDecoder().decode(form.get("sign")))));
        } catch (Exception e) {
            System.out.println(path + ": sign missing or undecryptable (" + e + ")");
            answer(exchange, 400, "{\"code\":1,\"msg\":\"sign missing or undecryptable\"}");
            return;
        }
        System.out.println(path + " " + fields + " sdkversion=" + form.get("sdkversion") + " token=" + form.get("token"));
        StringBuilder json = new StringBuilder("{\"code\":0,\"path\":" + quote(path) + ",\"sdkversion\":"
                + quote(form.get("sdkversion")) + ",\"token\":" + quote(form.get("token")) + ",\"fields\":{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            json.append(quote(field.getKey())).append(':').append(quote(field.getValue())).append(',');
        }
        if (!fields.isEmpty()) {
            json.setLength(json.length() - 1);
        }
        answer(exchange, 200, json.append("}}").toString());
    }

    /** "&a=1&b=2" into its fields, in their order. */
    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return fields;
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
