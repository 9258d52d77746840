package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's ad service (stubs/ad-service), which is not to be had here: a small
 * server on 127.0.0.1 serving the splash / exit lists and the house ads from a data folder.
 * GET /app/service/TYPE/APP_ID answers data/TYPE.json, with each {base} replaced by this server's
 * address; GET /app/images/NAME answers data/images/NAME; POST /app/service/Gstore/tools keeps the
 * posted form fields and answers {"status":true} when app_id is given.
 */
public class AdService {
    private final HttpServer server;
    private final Path data;
    /** The form fields of the last token post. */
    public final Map<String, String> posted = new HashMap<>();
    public int tokenPosts;

    public AdService(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.equals("/app/service/Gstore/tools") && exchange.getRequestMethod().equals("POST")) {
            postToken(exchange);
        } else if (path.startsWith("/app/service/") && path.lastIndexOf('/') > "/app/service".length()) {
            Path file = data.resolve(path.substring("/app/service/".length(), path.lastIndexOf('/')) + ".json");
            String json = Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
            answer(exchange, json.isEmpty() ? 404 : 200,
                    json.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/app/images/")) {
            Path file = data.resolve("images/" + path.substring("/app/images/".length()));
            answer(exchange, Files.isRegularFile(file) ? 200 : 404,
                    Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private synchronized void postToken(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        String form = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        posted.clear();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                posted.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        tokenPosts++;
        boolean status = posted.get("app_id") != null && !posted.get("app_id").isEmpty();
        answer(exchange, 200, ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
