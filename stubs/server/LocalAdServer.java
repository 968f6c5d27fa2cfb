package server;

import ads.sdk.base.core.impl.util.io.IoUtils;
import zN.zN.zN.gov.z.imageloader.HashUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad servers: one HTTP server on loopback. It answers the ad request
 * (/union/fetchAds) with the ads its inventory file lists for the request's upId, their resource
 * URLs pointing back at itself, and serves those files (/files/...); the config request
 * (/config/union/v1/initconfig) gets the ad networks' app ids that appids.json lists for the app
 * id it is sent ("ai"). Start it and set the system
 * property adserver.base to {@link #baseUrl()} so the app's requests come here.
 */
public final class LocalAdServer {
    private final HttpServer server;
    private final File dataDir;

    private LocalAdServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/union/fetchAds", this::fetchAds);
        server.createContext("/files/", this::file);
        server.createContext("/config/union/v1/initconfig", this::initConfig);
        server.start();
    }

    /**
     * Starts the server on the given port (0 picks a free one) with the data in stubs/server.
     */
    public static LocalAdServer start(int port) throws IOException {
        return new LocalAdServer(new File("stubs/server"), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    File dataFile(String name) {
        return new File(dataDir, name);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(IoUtils.readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private void fetchAds(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = form(exchange);
            String upId = form.get("upId");
            JSONObject reply = new JSONObject().put("status", 0).put("code", 0).put("message", "");
            if (upId == null || upId.isEmpty() || !form.containsKey("clientInfo")) {
                reply.put("status", 1).put("code", 40001).put("message", "upId and clientInfo are required");
            } else {
                int count = new JSONObject(form.get("clientInfo")).getJSONArray("impRequests")
                        .getJSONObject(0).optInt("adsCount", 1);
                JSONObject inventory = new JSONObject(read("inventory.json"));
                JSONArray listed = inventory.getJSONObject("ads").optJSONArray(upId);
                JSONArray ads = new JSONArray();
                for (int i = 0; listed != null && i < listed.length() && i < count; i++) {
                    ads.put(listed.getJSONObject(i).put("upId", upId));
                }
                reply.put("adInfos", ads).put("adSdkControl", inventory.optJSONObject("adSdkControl"));
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The ids listed for the app id, with the md5 of that list; an app with none gets an empty list.
     */
    private void initConfig(HttpExchange exchange) throws IOException {
        try {
            String appId = form(exchange).get("ai");
            JSONObject reply = new JSONObject().put("code", 0).put("message", "");
            if (appId == null || appId.isEmpty()) {
                reply.put("code", 40001).put("message", "ai is required");
            } else {
                JSONArray ids = new JSONObject(read("appids.json")).optJSONArray(appId);
                String data = ids == null ? "[]" : ids.toString();
                reply.put("comd5", HashUtils.md5(data)).put("data", new JSONArray(data));
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A data file with every {base} replaced by this server's base URL.
     */
    String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8)
                .replace("{base}", baseUrl());
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = dataFile("files/" + name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(exchange, HttpURLConnection.HTTP_OK, type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
