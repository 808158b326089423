/*
 * Small working replacement for the game's config server, which can't be had here: on loopback it
 * answers SdkHelper's POST <base>/ptask and <base>/ptaskl with the upgrade settings of
 * settings.json beside it.
 */
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Serves on a free loopback port, routing every path to one handler. It accepts only a POST whose
 * last path segment is ptask or ptaskl, with a URL-decoded JSON body, optionally prefixed data=,
 * whose auth field matches a double MD5 of fixed fields and the two settings keys. Accepted
 * requests are logged in received and answered with a copy of the upgrade settings plus a user
 * uuid and a ptid: the next counter value for ptask, the request's own for ptaskl.
 */
public class ConfigServer {
    private static final String[] AUTH_FIELDS = {"app_id", "app_name", "app_lang", "uuid", "deviceId", "t", "ptid"};

    private final JsonObject settings;
    private final HttpServer server;
    private int lastPtid = 0;
    /** Each well-formed request received, with its api name under "api". */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());

    public ConfigServer(JsonObject settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The settings that ship beside the server. */
    public static JsonObject defaultSettings() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                ConfigServer.class.getResourceAsStream("settings.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The base url SdkHelper is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        if (!"POST".equals(exchange.getRequestMethod()) || !(api.equals("ptask") || api.equals("ptaskl"))) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request;
        try {
            String data = body.startsWith("data=") ? body.substring(5) : body;
            request = JsonParser.parseString(URLDecoder.decode(data, "UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"error\":\"bad request\"}");
            return;
        }
        if (!auth(request).equals(field(request, "auth"))) {
            System.out.println("config server: " + api + " refused, bad auth");
            answer(exchange, 403, "{\"error\":\"bad auth\"}");
            return;
        }
        request.addProperty("api", api);
        received.add(request);
        System.out.println("config server: " + api + " from uuid \"" + field(request, "uuid") + "\"");

        JsonObject response = settings.getAsJsonObject("upgrade").deepCopy();
        JsonObject user = new JsonObject();
        String uuid = field(request, "uuid");
        user.addProperty("uuid", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        response.add("user", user);
        response.addProperty("ptid", api.equals("ptask") ? String.valueOf(nextPtid()) : field(request, "ptid"));
        answer(exchange, 200, response.toString());
    }

    private synchronized int nextPtid() {
        return ++lastPtid;
    }

    /** md5(md5(the fields, key1) + ",ok," + key2), as the app computes it. */
    private String auth(JsonObject request) {
        StringBuilder fields = new StringBuilder();
        for (String name : AUTH_FIELDS) {
            fields.append(field(request, name)).append(',');
        }
        fields.append(settings.get("key1").getAsString());
        return md5(md5(fields.toString()) + ",ok," + settings.get("key2").getAsString());
    }

    private static String field(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null ? "" : value.getAsString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
