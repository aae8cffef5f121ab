package labbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the laboratory's web backend (the PHP pages under SplashActivity.mainlinks), which
 * can't be had here. It listens on 127.0.0.1 and answers POST getcompany.php, getinfo.php,
 * getsize.php and getuser.php under /app/ from its data file (data.tsv beside this folder), in
 * UTF-8. A request whose key is not the one recomputed from its key_time, as the app's
 * SplashActivity.apply_key_user makes it, is refused with 403.
 * Start it on its own: java stubs/backend/labbackend/BackendServer.java [port] [data file]
 */
public class BackendServer {
    private final HttpServer server;
    /** branch, name, address, phone of each laboratory */
    private final List<String[]> labs = new ArrayList<>();
    /** result by branch + "/" + envelope number */
    private final Map<String, String> results = new HashMap<>();
    private String version = "";
    private String size = "";

    public BackendServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, UTF_8)) {
            String[] fields = line.split("\t");
            switch (fields[0]) {
                case "version": version = fields[1]; break;
                case "size": size = fields[1]; break;
                case "lab": labs.add(new String[]{fields[1], fields[2], fields[3], fields[4]}); break;
                case "result": results.put(fields[1] + "/" + fields[2], fields[3]); break;
                default: // comments and blank lines
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
            }
        }
        int status = 200;
        String body = "";
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!key(form.getOrDefault("key_time", "")).equals(form.get("key"))) {
            status = 403;
        } else {
            switch (exchange.getRequestURI().getPath().substring("/app/".length())) {
                case "getcompany.php": body = companies(); break;
                case "getinfo.php": body = version; break;
                case "getsize.php": body = size; break;
                case "getuser.php":
                    body = results.getOrDefault(form.get("branch") + "/" + form.get("code"), "");
                    break;
                default: status = 404;
            }
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String companies() {
        StringBuilder json = new StringBuilder("[");
        for (String[] lab : labs) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"branch\":").append(quote(lab[0]))
                    .append(",\"name\":").append(quote(lab[1]))
                    .append(",\"address\":").append(quote(lab[2]))
                    .append(",\"phone\":").append(quote(lab[3])).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** The key that goes with key_time: nested SHA-1 hashes of it, as the app computes them. */
    static String key(String keyTime) {
        String timeHash = sha1(keyTime);
        String key = sha1(sha1(keyTime + timeHash));
        return sha1(key + keyTime + timeHash) + timeHash;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.tsv"));
        System.out.println("backend replacement at " + backend.url());
    }
}
