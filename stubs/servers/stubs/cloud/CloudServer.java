/*
 * Stand-in for the app's cloud account service (sign-in, account types, device registry), for tests
 * and local runs only; it is not the real service. It serves the calls of
 * com.zentetor.network.api.AuthApi, AccountApi and DeviceApi on 127.0.0.1, with one account held in
 * memory whose username and password are given at start.
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Start with {@link #start(int, String, String, String...)} (port 0 = a free port); point the app's
 * "lambdaBaseUrl" preference at {@link #getBaseUrl()}.
 */
public class CloudServer {

    /** Access token lifetime in seconds when the login asks for none. */
    private static final int DEFAULT_LIFETIME = 3600;
    private static final String TOKEN_TYPE = "Bearer";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String username;
    private final String password;

    /** Live refresh token -> access token lifetime (seconds) asked for at login. */
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    /** Access token -> its refresh token and expiry. */
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    /** Account type -> {id, accountToken}. */
    private final Map<String, String[]> accountTypes = new LinkedHashMap<>();
    /** Serial -> name of the devices registered to the account. */
    private final Map<String, String> devices = new LinkedHashMap<>();
    /** Serial -> secret the device was registered with. */
    private final Map<String, String> secrets = new LinkedHashMap<>();
    /** Serial -> device lists still to leave it out of (see setListingLag). */
    private final Map<String, Integer> unlisted = new HashMap<>();
    private int listingLag;

    private static class AccessToken {
        final String refreshToken;
        long expiresAt;

        AccessToken(String refreshToken, long expiresAt) {
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private CloudServer(HttpServer server, String username, String password) {
        this.server = server;
        this.username = username;
        this.password = password;
    }

    /** Binds 127.0.0.1:port; the optional account types are on the account from the start. */
    public static CloudServer start(int port, String username, String password, String... accountTypes) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CloudServer cloud = new CloudServer(httpServer, username, password);
        for (String type : accountTypes) {
            cloud.addAccountType(type);
        }
        httpServer.createContext("/", cloud::handle);
        httpServer.start();
        return cloud;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes every access token issued so far stale; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        for (AccessToken token : accessTokens.values()) {
            token.expiresAt = 0;
        }
    }

    public synchronized List<String> getAccountTypes() {
        return new ArrayList<>(accountTypes.keySet());
    }

    public synchronized List<String> getDeviceSerials() {
        return new ArrayList<>(devices.keySet());
    }

    public synchronized String getDeviceSecret(String serial) {
        return secrets.get(serial);
    }

    /**
     * A device registered from now on is left out of the next {@code lists} device lists, as a
     * cloud whose list catches up late; 0 (the start) lists it at once.
     */
    public synchronized void setListingLag(int lists) {
        listingLag = lists;
    }

    private void addAccountType(String type) {
        if (!accountTypes.containsKey(type)) {
            accountTypes.put(type, new String[]{UUID.randomUUID().toString(), UUID.randomUUID().toString()});
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            JsonObject body = readBody(exchange);
            switch (route) {
                case "POST /api/authentication/login":
                    login(exchange, body);
                    return;
                case "PUT /api/authentication/refresh":
                    refresh(exchange, body);
                    return;
                case "PUT /api/authentication/logout":
                    logout(exchange, body);
                    return;
                default:
            }
            if (!route.contains(" /api/account/") && !route.contains(" /api/device/")) {
                send(exchange, 404, message("Not found"));
                return;
            }
            if (!isAuthorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, message("Unauthorized"));
                return;
            }
            switch (route) {
                case "GET /api/account/accounts":
                    listAccountTypes(exchange);
                    return;
                case "POST /api/account/accounts":
                    createAccountType(exchange, body);
                    return;
                case "GET /api/account/accounts/self":
                    self(exchange, query(exchange, "accountType"));
                    return;
                case "GET /api/device/devices":
                case "POST /api/device/devices":
                    if (!isAccountToken(exchange.getRequestHeaders().getFirst("X-Account-ID"))) {
                        send(exchange, 403, message("Forbidden"));
                    } else if (route.startsWith("GET")) {
                        listDevices(exchange);
                    } else {
                        registerDevice(exchange, body);
                    }
                    return;
                default:
                    send(exchange, 404, message("Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        if (!username.equals(string(body, "username")) || !password.equals(string(body, "password"))) {
            send(exchange, 401, message("Wrong username or password"));
            return;
        }
        long asked = body.has("expirationDuration") ? body.get("expirationDuration").getAsLong() : 0;
        int lifetime = asked > 0 ? (int) Math.min(asked, Integer.MAX_VALUE) : DEFAULT_LIFETIME;
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, lifetime);
        JsonObject reply = newAccessToken(refreshToken);
        reply.addProperty("refreshToken", refreshToken);
        send(exchange, 200, reply);
    }

    private void refresh(HttpExchange exchange, JsonObject body) throws IOException {
        String refreshToken = string(body, "refreshToken");
        if (refreshToken == null || !refreshTokens.containsKey(refreshToken)) {
            send(exchange, 401, message("Invalid refresh token"));
            return;
        }
        send(exchange, 200, newAccessToken(refreshToken));
    }

    private void logout(HttpExchange exchange, JsonObject body) throws IOException {
        String refreshToken = string(body, "refreshToken");
        refreshTokens.remove(refreshToken);
        accessTokens.values().removeIf(token -> token.refreshToken.equals(refreshToken));
        send(exchange, 200, new JsonObject());
    }

    private JsonObject newAccessToken(String refreshToken) {
        int lifetime = refreshTokens.get(refreshToken);
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, new AccessToken(refreshToken, System.currentTimeMillis() + lifetime * 1000L));
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", accessToken);
        reply.addProperty("typeAs", TOKEN_TYPE);
        reply.addProperty("expiration", lifetime);
        return reply;
    }

    /** Accepts "Bearer <accessToken>" for a live, unexpired access token. */
    private boolean isAuthorized(String header) {
        if (header == null || !header.startsWith(TOKEN_TYPE + " ")) {
            return false;
        }
        AccessToken token = accessTokens.get(header.substring(TOKEN_TYPE.length() + 1));
        return token != null && token.expiresAt > System.currentTimeMillis();
    }

    private boolean isAccountToken(String accountToken) {
        for (String[] account : accountTypes.values()) {
            if (account[1].equals(accountToken)) {
                return true;
            }
        }
        return false;
    }

    private void listAccountTypes(HttpExchange exchange) throws IOException {
        JsonArray reply = new JsonArray();
        for (String type : accountTypes.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("accountType", type);
            reply.add(item);
        }
        send(exchange, 200, reply);
    }

    private void createAccountType(HttpExchange exchange, JsonObject body) throws IOException {
        String type = string(body, "accountType");
        if (type == null || type.isEmpty()) {
            send(exchange, 400, message("accountType is required"));
            return;
        }
        addAccountType(type);
        JsonObject reply = new JsonObject();
        reply.addProperty("accountType", type);
        send(exchange, 200, reply);
    }

    private void self(HttpExchange exchange, String type) throws IOException {
        String[] account = type == null ? null : accountTypes.get(type);
        if (account == null) {
            send(exchange, 404, message("No account of type " + type));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", account[0]);
        reply.addProperty("accountToken", account[1]);
        send(exchange, 200, reply);
    }

    private void listDevices(HttpExchange exchange) throws IOException {
        JsonArray reply = new JsonArray();
        for (Map.Entry<String, String> device : devices.entrySet()) {
            Integer lag = unlisted.remove(device.getKey());
            if (lag != null) {
                if (lag > 1) {
                    unlisted.put(device.getKey(), lag - 1);
                }
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("serial", device.getKey());
            item.addProperty("name", device.getValue());
            reply.add(item);
        }
        send(exchange, 200, reply);
    }

    private void registerDevice(HttpExchange exchange, JsonObject body) throws IOException {
        String serial = string(body, "serial");
        if (serial == null || serial.isEmpty()) {
            send(exchange, 400, message("serial is required"));
            return;
        }
        if (devices.containsKey(serial)) {
            send(exchange, 409, message("Device " + serial + " is already assigned"));
            return;
        }
        devices.put(serial, string(body, "name"));
        secrets.put(serial, string(body, "secret"));
        if (listingLag > 0) {
            unlisted.put(serial, listingLag);
        }
        send(exchange, 200, new JsonObject());
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            JsonObject body = gson.fromJson(text, JsonObject.class);
            return body != null ? body : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (name.equals(key)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private void send(HttpExchange exchange, int status, JsonElement reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** CloudServer &lt;port&gt; &lt;username&gt; &lt;password&gt; [accountType...] */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: CloudServer <port> <username> <password> [accountType...]");
            System.exit(2);
        }
        String[] types = new String[args.length - 3];
        System.arraycopy(args, 3, types, 0, types.length);
        CloudServer cloud = start(Integer.parseInt(args[0]), args[1], args[2], types);
        System.out.println(cloud.getBaseUrl());
        Thread.currentThread().join();
    }
}
