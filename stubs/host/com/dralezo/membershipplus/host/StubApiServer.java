// Stands in for the club's backend API: the calls of NetworkController that the app's code makes,
// served on loopback with in-memory state seeded from stubs/data/seed.json.
package com.dralezo.membershipplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubApiServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer server;
    private final JsonObject client;
    private final JsonArray serials;
    private final JsonObject logs;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<String> added = new ArrayList<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    public StubApiServer(int port) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/data/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        client = seed.getAsJsonObject("client");
        serials = seed.getAsJsonArray("serials");
        logs = seed.getAsJsonObject("logs");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String fcmToken(String deviceId) {
        return fcmTokens.get(deviceId);
    }

    public synchronized JsonObject user(int id) {
        JsonObject u = find(id);
        return u == null ? null : u.deepCopy();
    }

    public synchronized List<String> addedSerials() {
        return new ArrayList<>(added);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject out = new JsonObject();
        int code = 200;
        switch (method + " " + ex.getRequestURI().getPath()) {
            case "GET /client":
                out.add("client", client);
                break;
            case "POST /client/fcm_token":
                JsonObject token = body(ex);
                fcmTokens.put(token.get("device_id").getAsString(), token.get("fcm_token").getAsString());
                break;
            case "POST /client/logout":
                fcmTokens.remove(body(ex).get("device_id").getAsString());
                break;
            case "POST /client/device":
                code = addDevices(body(ex).getAsJsonArray("devices"), out);
                break;
            case "GET /client/user":
                out.add("data", page(users(q.get("mode"), q.get("search")), q.get("page")));
                break;
            case "POST /client/user":
            case "PATCH /client/user":
            case "DELETE /client/user":
                code = changeUser(method, body(ex));
                break;
            case "GET /client/logs":
                out.add("data", page(deviceLogs(q.get("device")), q.get("page")));
                break;
            default:
                code = 404;
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * Stores all devices, or none: a 400 lists every rejected index with its reason.
     */
    private int addDevices(JsonArray devices, JsonObject out) {
        JsonObject rejected = new JsonObject();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            String serial = devices.get(i).getAsJsonObject().get("serial").getAsString();
            if (!serials.contains(new JsonPrimitive(serial))) {
                rejected.addProperty(String.valueOf(i), "unknown serial");
            } else if (added.contains(serial)) {
                rejected.addProperty(String.valueOf(i), "already added");
            } else if (seen.contains(serial)) {
                rejected.addProperty(String.valueOf(i), "repeated");
            }
            seen.add(serial);
        }
        if (rejected.size() > 0) {
            JsonArray list = new JsonArray();
            list.add(rejected);
            JsonObject errors = new JsonObject();
            errors.add("devices", list);
            out.add("errors", errors);
            return 400;
        }
        added.addAll(seen);
        return 200;
    }

    /**
     * Mode 1: unregistered users; 2E: registered users whose expiry is before today; 2A:
     * registered users whose name, email or userId contains search, ignoring case.
     */
    private List<JsonObject> users(String mode, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            boolean registered = u.has("name");
            if ("1".equals(mode) ? !registered
                    : "2E".equals(mode) ? registered && LocalDate.parse(u.get("expiry").getAsString(), DATE).isBefore(LocalDate.now())
                    : "2A".equals(mode) && registered && (u.get("name").getAsString() + "\n" + u.get("email").getAsString() + "\n"
                    + u.get("userId").getAsString()).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                list.add(u);
            }
        }
        return list;
    }

    /**
     * POST registers an unregistered user, PATCH updates a user with the fields sent (all but id
     * and renewal), DELETE removes it.
     */
    private int changeUser(String method, JsonObject body) {
        JsonObject u = find(body.get("id").getAsInt());
        if (u == null || method.equals("POST") && u.has("name")) {
            return 404;
        }
        if (method.equals("DELETE")) {
            users.remove(u);
        } else {
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("id") && !field.getKey().equals("renewal")) {
                    u.add(field.getKey(), field.getValue());
                }
            }
        }
        return 200;
    }

    /**
     * The device's logs, newest first.
     */
    private List<JsonObject> deviceLogs(String device) {
        List<JsonObject> list = new ArrayList<>();
        if (logs.has(device)) {
            for (JsonElement log : logs.getAsJsonArray(device)) {
                list.add(log.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingLong((JsonObject log) -> log.get("time").getAsLong()).reversed());
        return list;
    }

    private JsonObject find(int id) {
        for (JsonObject u : users) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    /**
     * Page numbers start at 1.
     */
    private static JsonArray page(List<JsonObject> list, String page) {
        JsonArray result = new JsonArray();
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
