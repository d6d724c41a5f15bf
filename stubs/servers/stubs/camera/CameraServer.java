/*
 * Stand-in for the thermal camera's HTTP API (Nexus.cgi and its .php pages), for tests and local
 * runs only; it is not the real device. It serves the calls of
 * com.zentetor.installerapp.NexusAPI.api.NexusService and the two snapshot images on 127.0.0.1,
 * behind HTTP Digest authentication (RFC 2617, MD5, qop=auth), with the camera's settings held in
 * memory.
 */
package stubs.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int)} (port 0 = a free port); point the app's "baseUrl" preference at
 * {@link #getBaseUrl()}. Every request needs a valid Digest Authorization for the stored user
 * (default admin/admin); anything else gets 401 with a fresh challenge. Nexus.cgi?action=X answers
 * {"X": {..., "Return Code": 0}}; a call with an unknown session answers {"Return Code": 4, "Error":
 * "invalid session"} without the X member.
 */
public class CameraServer {

    private static final String REALM = "camera";
    /** Return codes: 0 success, 1 unknown action, 2 bad or missing parameter, 4 unknown session. */
    private static final int OK = 0;
    private static final int UNKNOWN_ACTION = 1;
    private static final int BAD_PARAMETER = 2;
    private static final int INVALID_SESSION = 4;
    /** Auto calibration progress per whole second of auto mode. */
    private static final double AUTO_STEP_PER_SECOND = 0.25;

    private final SecureRandom random = new SecureRandom();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "camera-stub");
        thread.setDaemon(true);
        return thread;
    });
    private final byte[] irImage = jpeg(new Color(230, 90, 20));
    private final byte[] dltvImage = jpeg(new Color(40, 90, 160));

    private HttpServer server;
    private int port;
    private boolean stopped;
    private boolean rebooting;
    private long rebootDowntimeMillis = 3000;
    private int rebootCount;

    private String user = "admin";
    private String password = "admin";
    private final Set<String> nonces = new HashSet<>();
    private final Set<Integer> sessions = new HashSet<>();
    private int nextSession = 1001;

    /** Camera clock = host wall clock (default zone) + this offset. */
    private long clockOffsetMillis;
    private String timezone = TimeZone.getDefault().getID();

    private final JsonObject networkInterface = new JsonObject();
    private final JsonObject networkSettings = new JsonObject();

    private String modelName = "Thermal Camera";
    private String modelNumber = "TC-160-01";
    private String mac = "00:1A:2B:3C:4D:5E";
    private String firmwareVersion = "2.4.1";
    private String serialNumber = "TC0000001";

    private int firewallLocked;
    private int wifiLocked;
    private int analyticsEnabled;
    private int calibrationMode;
    private long autoModeStartNanos;
    private double autoPercent;
    private final Map<Integer, double[]> calibrationAreas = new HashMap<>();
    private int autofocusPushCount;
    private int focusIncrementCount;
    private int focusDecrementCount;
    private String secretKey;
    private boolean onboarded;
    private boolean snapshotsOpen;

    private CameraServer() {
        networkInterface.addProperty("Index", 0);
        networkInterface.addProperty("DHCP", 1);
        networkInterface.addProperty("IpAddress", "192.168.1.50");
        networkInterface.addProperty("NetMask", "255.255.255.0");
        networkInterface.addProperty("Gateway", "192.168.1.1");
        networkInterface.addProperty("MTU", 1500);
        networkInterface.addProperty("ZeroConf", 0);
        networkSettings.addProperty("Index", 0);
        networkSettings.addProperty("DNS", "192.168.1.1,192.168.1.1");
        networkSettings.addProperty("DnsDhcp", 1);
        networkSettings.addProperty("SearchDomain", "");
        networkSettings.addProperty("HostnameDhcp", 0);
        networkSettings.addProperty("Hostname", "camera");
    }

    /** Binds 127.0.0.1:port (0 = a free port). */
    public static CameraServer start(int port) throws IOException {
        CameraServer camera = new CameraServer();
        camera.bind(port);
        return camera;
    }

    /** CameraServer [port]: prints the base URL and keeps serving. */
    public static void main(String[] args) throws Exception {
        CameraServer camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(camera.getBaseUrl());
        Thread.currentThread().join();
    }

    private void bind(int wanted) throws IOException {
        // After a reboot the same port is bound again; retry a little while it is still held.
        for (int attempt = 0; ; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
                break;
            } catch (BindException e) {
                if (attempt >= 50) {
                    throw e;
                }
                sleep(100);
            }
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            stopped = true;
            running = rebooting ? null : server;
        }
        if (running != null) {
            running.stop(0);
        }
        executor.shutdownNow();
    }

    // ---- accessors for tests ----

    public synchronized String getUser() {
        return user;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** The camera's clock now, as the fields SERVERDateTimeGet reports. */
    public synchronized LocalDateTime getDateTime() {
        return LocalDateTime.now().plus(Duration.ofMillis(clockOffsetMillis));
    }

    public synchronized String getTimezone() {
        return timezone;
    }

    /** Sets the camera's clock to the host's clock plus the offset (negative = behind). */
    public synchronized void setClockOffsetSeconds(long seconds) {
        clockOffsetMillis = seconds * 1000;
    }

    /** Index, DHCP, IpAddress, NetMask, Gateway, MTU, ZeroConf (a copy). */
    public synchronized JsonObject getNetworkInterface() {
        return networkInterface.deepCopy();
    }

    /** Index, DNS, DnsDhcp, SearchDomain, HostnameDhcp, Hostname (a copy). */
    public synchronized JsonObject getNetworkSettings() {
        return networkSettings.deepCopy();
    }

    public synchronized void setSystemInfo(String modelName, String modelNumber, String mac, String firmwareVersion, String serialNumber) {
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.mac = mac;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
    }

    public synchronized void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public synchronized int getFirewallLocked() {
        return firewallLocked;
    }

    public synchronized int getWifiLocked() {
        return wifiLocked;
    }

    public synchronized int getAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /** 0 disabled, 1 manual, 2 auto. */
    public synchronized int getCalibrationMode() {
        return calibrationMode;
    }

    /** {XCoord, YCoord, Width, Height} last set for the area, or null. */
    public synchronized double[] getCalibrationArea(int areaIndex) {
        double[] area = calibrationAreas.get(areaIndex);
        return area == null ? null : area.clone();
    }

    public synchronized int getAutofocusPushCount() {
        return autofocusPushCount;
    }

    public synchronized int getFocusIncrementCount() {
        return focusIncrementCount;
    }

    public synchronized int getFocusDecrementCount() {
        return focusDecrementCount;
    }

    public synchronized String getSecretKey() {
        return secretKey;
    }

    public synchronized boolean isOnboarded() {
        return onboarded;
    }

    public synchronized void setOnboarded(boolean onboarded) {
        this.onboarded = onboarded;
    }

    public synchronized int getRebootCount() {
        return rebootCount;
    }

    /** True while the camera is down after a reboot. */
    public synchronized boolean isRebooting() {
        return rebooting;
    }

    public synchronized void setRebootDowntimeMillis(long millis) {
        rebootDowntimeMillis = millis;
    }

    /** True: the two snapshot images are served without authentication. */
    public synchronized void setSnapshotsOpen(boolean open) {
        snapshotsOpen = open;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            boolean open;
            synchronized (this) {
                open = snapshotsOpen && path.startsWith("/images/snapshots/");
            }
            if (!open && !authorized(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM + "\", nonce=\""
                        + newNonce() + "\", qop=\"auth\", algorithm=MD5");
                send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/Nexus.cgi":
                    nexus(exchange, query);
                    break;
                case "/setSecretKey.php":
                    synchronized (this) {
                        secretKey = query.get("key");
                    }
                    JsonObject request = new JsonObject();
                    request.addProperty("Return Code", OK);
                    JsonObject reply = new JsonObject();
                    reply.add("request", request);
                    sendJson(exchange, reply);
                    break;
                case "/cameraIsOnboarded.php":
                    JsonObject flag = new JsonObject();
                    flag.addProperty("cameraIsOnboarded", isOnboarded());
                    JsonArray output = new JsonArray();
                    output.add(flag.toString());
                    JsonObject onboardedReply = new JsonObject();
                    onboardedReply.add("output", output);
                    sendJson(exchange, onboardedReply);
                    break;
                case "/userManager.php":
                    userManager(exchange, body);
                    break;
                case "/images/snapshots/IRimage.jpeg":
                    send(exchange, 200, "image/jpeg", irImage);
                    break;
                case "/images/snapshots/DLTVimage.jpeg":
                    send(exchange, 200, "image/jpeg", dltvImage);
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** POST multipart action=edit, user, passwd, level: replaces the stored user and password. */
    private void userManager(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> form = parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        String result = "failed";
        if ("POST".equals(exchange.getRequestMethod()) && "edit".equals(form.get("action"))
                && form.get("user") != null && !form.get("user").isEmpty() && form.get("passwd") != null) {
            setCredentials(form.get("user"), form.get("passwd"));
            result = "ok";
        }
        JsonArray output = new JsonArray();
        output.add(result);
        JsonObject reply = new JsonObject();
        reply.add("output", output);
        sendJson(exchange, reply);
    }

    private void nexus(HttpExchange exchange, Map<String, String> query) throws IOException {
        String action = query.get("action");
        if (action == null) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject inner = new JsonObject();
        int delaySeconds = -1;
        synchronized (this) {
            if (!action.equals("SERVERWhoAmI") && !sessions.contains(intOrNull(query.get("session")))) {
                JsonObject reply = new JsonObject();
                reply.addProperty("Return Code", INVALID_SESSION);
                reply.addProperty("Error", "invalid session");
                sendJson(exchange, reply);
                return;
            }
            try {
                switch (action) {
                    case "SERVERWhoAmI":
                        int id = nextSession++;
                        sessions.add(id);
                        inner.addProperty("Id", id);
                        break;
                    case "SERVERPing":
                        break;
                    case "SERVERSystemReboot":
                        delaySeconds = query.containsKey("Delay") ? integer(query, "Delay") : 0;
                        rebootCount++;
                        break;
                    case "SERVERDateTimeGet":
                        LocalDateTime now = getDateTime();
                        inner.addProperty("Year", now.getYear());
                        inner.addProperty("Month", now.getMonthValue());
                        inner.addProperty("Day", now.getDayOfMonth());
                        inner.addProperty("Hour", now.getHour());
                        inner.addProperty("Minute", now.getMinute());
                        inner.addProperty("Second", now.getSecond());
                        inner.addProperty("Timezone", timezone);
                        break;
                    case "SERVERDateTimeSet":
                        LocalDateTime set = LocalDateTime.of(integer(query, "Year"), integer(query, "Month"), integer(query, "Day"),
                                integer(query, "Hour"), integer(query, "Minute"), integer(query, "Second"));
                        clockOffsetMillis = Duration.between(LocalDateTime.now(), set).toMillis();
                        if (query.containsKey("Timezone")) {
                            timezone = query.get("Timezone");
                        }
                        break;
                    case "SERVERNetworkInterfaceGet":
                        copy(networkInterface, inner);
                        break;
                    case "SERVERNetworkInterfaceSet":
                        JsonObject newInterface = new JsonObject();
                        newInterface.addProperty("Index", query.containsKey("Index") ? integer(query, "Index") : 0);
                        newInterface.addProperty("DHCP", integer(query, "DHCP"));
                        newInterface.addProperty("IpAddress", string(query, "IpAddress"));
                        newInterface.addProperty("NetMask", string(query, "NetMask"));
                        newInterface.addProperty("Gateway", string(query, "Gateway"));
                        newInterface.addProperty("MTU", integer(query, "MTU"));
                        newInterface.addProperty("ZeroConf", integer(query, "ZeroConf"));
                        copy(newInterface, networkInterface);
                        break;
                    case "SERVERNetworkSettingsGet":
                        copy(networkSettings, inner);
                        break;
                    case "SERVERNetworkSettingsSet":
                        // A setting sent blank keeps its current value.
                        JsonObject newSettings = new JsonObject();
                        newSettings.addProperty("Index", query.containsKey("Index") ? integer(query, "Index") : 0);
                        newSettings.addProperty("DnsDhcp", integer(query, "DnsDhcp"));
                        for (String key : new String[] {"DNS", "SearchDomain", "Hostname"}) {
                            if (!string(query, key).isEmpty()) {
                                newSettings.addProperty(key, string(query, key));
                            }
                        }
                        // Sent as a string, kept as the number that the app reads with getAsInt.
                        if (!string(query, "HostnameDhcp").isEmpty()) {
                            newSettings.addProperty("HostnameDhcp", integer(query, "HostnameDhcp"));
                        }
                        copy(newSettings, networkSettings);
                        break;
                    case "SERVERWebSystemInfoGet":
                        // The device sends Info as a JSON object quoted in a string starting with
                        // {"IT", placed last; CameraPresenter.parseResponse unquotes it.
                        JsonObject info = new JsonObject();
                        info.addProperty("IT", 1);
                        info.addProperty("ModelName", modelName);
                        info.addProperty("ModelNumber", modelNumber);
                        info.addProperty("MAC", mac);
                        info.addProperty("FwVer", firmwareVersion);
                        info.addProperty("SN", serialNumber);
                        inner.addProperty("Return Code", OK);
                        inner.addProperty("Info", info.toString());
                        break;
                    case "SERVERLockDownFirewallSet":
                        firewallLocked = integer(query, "Locked");
                        break;
                    case "SERVERLockDownWiFiSet":
                        wifiLocked = integer(query, "Locked");
                        break;
                    case "VIDEOAnalyticsEnableSet":
                        analyticsEnabled = integer(query, "Enabled");
                        break;
                    case "VIDEOAnalyticsCalibrationModeSet":
                        int mode = integer(query, "Calibration");
                        if (mode < 0 || mode > 2) {
                            throw new IllegalArgumentException("Calibration");
                        }
                        if (mode == 2 && calibrationMode != 2) {
                            autoModeStartNanos = System.nanoTime();
                            autoPercent = 0;
                        }
                        updateAutoPercent();
                        calibrationMode = mode;
                        break;
                    case "VIDEOAnalyticsCalibrationAreaSet":
                        calibrationAreas.put(integer(query, "AreaIndex"), new double[]{
                                number(query, "XCoord"), number(query, "YCoord"), number(query, "Width"), number(query, "Height")});
                        break;
                    case "VIDEOAutoCalibrationInfoGet":
                        updateAutoPercent();
                        inner.addProperty("Percent", autoPercent);
                        inner.addProperty("Info", autoPercent >= 1 ? "Calibration complete"
                                : calibrationMode == 2 ? "Calibrating" : "Idle");
                        break;
                    case "DLTVAutofocusPush":
                        autofocusPushCount++;
                        break;
                    case "DLTVFocusCountsIncrement":
                        focusIncrementCount++;
                        break;
                    case "DLTVFocusCountsDecrement":
                        focusDecrementCount++;
                        break;
                    default:
                        inner.addProperty("Return Code", UNKNOWN_ACTION);
                        inner.addProperty("Error", "unknown action");
                }
                if (!inner.has("Return Code")) {
                    inner.addProperty("Return Code", OK);
                }
            } catch (IllegalArgumentException | java.time.DateTimeException e) {
                inner = new JsonObject();
                inner.addProperty("Return Code", BAD_PARAMETER);
                inner.addProperty("Error", "invalid parameter " + e.getMessage());
                delaySeconds = -1;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(action, inner);
        sendJson(exchange, reply);
        if (delaySeconds >= 0) {
            reboot(delaySeconds);
        }
    }

    /** Auto mode advances the progress by a step for each whole second, up to 1. */
    private void updateAutoPercent() {
        if (calibrationMode == 2) {
            long seconds = (System.nanoTime() - autoModeStartNanos) / 1_000_000_000L;
            autoPercent = Math.min(1.0, seconds * AUTO_STEP_PER_SECOND);
        }
    }

    /** Goes down after the delay (at least 200 ms, so the reply gets out), stays down, comes back. */
    private void reboot(int delaySeconds) {
        Thread thread = new Thread(() -> {
            sleep(Math.max(200, delaySeconds * 1000L));
            HttpServer down;
            long downtime;
            synchronized (this) {
                if (stopped) {
                    return;
                }
                rebooting = true;
                sessions.clear();
                down = server;
                downtime = rebootDowntimeMillis;
            }
            down.stop(0);
            sleep(downtime);
            synchronized (this) {
                if (stopped) {
                    return;
                }
                try {
                    bind(port);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                rebooting = false;
            }
        }, "camera-stub-reboot");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- digest authentication ----

    private synchronized String newNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String nonce = hex(bytes);
        nonces.add(nonce);
        return nonce;
    }

    private synchronized boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Digest ", 0, 7)) {
            return false;
        }
        Map<String, String> params = parseAuthParams(header.substring(7));
        String nonce = params.get("nonce");
        String uri = params.get("uri");
        String response = params.get("response");
        String qop = params.get("qop");
        // A nonce stays valid for as long as this object lives, through reboots too, and the nc
        // value is never compared with earlier ones. So this stub never answers stale=true for an
        // old nonce, which RFC 2617 lets a server do.
        if (!user.equals(params.get("username")) || !REALM.equals(params.get("realm")) || nonce == null
                || !nonces.contains(nonce) || uri == null || response == null) {
            return false;
        }
        String ha1 = md5(user + ":" + REALM + ":" + password);
        // HA2 is always method:uri, using the uri exactly as sent in the header. It is not
        // compared with the request line, a check RFC 2617 asks a server to make. A client using
        // qop=auth-int, whose HA2 also hashes the body, will not match here.
        String ha2 = md5(exchange.getRequestMethod() + ":" + uri);
        // The algorithm directive is never read, so a response computed with MD5-sess, which RFC
        // 2617 also defines, will not match. When qop is absent, the older RFC 2069 form is
        // accepted, as the RFC allows.
        String expected = qop == null
                ? md5(ha1 + ":" + nonce + ":" + ha2)
                : md5(ha1 + ":" + nonce + ":" + params.get("nc") + ":" + params.get("cnonce") + ":" + qop + ":" + ha2);
        return expected.equalsIgnoreCase(response);
    }

    /** key=value and key="quoted value" pairs, separated by commas. */
    private static Map<String, String> parseAuthParams(String text) {
        Map<String, String> params = new HashMap<>();
        int i = 0;
        int length = text.length();
        while (i < length) {
            while (i < length && (text.charAt(i) == ' ' || text.charAt(i) == ',')) {
                i++;
            }
            int equals = text.indexOf('=', i);
            if (equals < 0) {
                break;
            }
            String key = text.substring(i, equals).trim().toLowerCase();
            i = equals + 1;
            String value;
            if (i < length && text.charAt(i) == '"') {
                StringBuilder quoted = new StringBuilder();
                i++;
                while (i < length && text.charAt(i) != '"') {
                    if (text.charAt(i) == '\\' && i + 1 < length) {
                        i++;
                    }
                    quoted.append(text.charAt(i));
                    i++;
                }
                i++;
                value = quoted.toString();
            } else {
                int comma = text.indexOf(',', i);
                if (comma < 0) {
                    comma = length;
                }
                value = text.substring(i, comma).trim();
                i = comma;
            }
            params.put(key, value);
        }
        return params;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- helpers ----

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** multipart/form-data fields by name (text values). */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> form = new HashMap<>();
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (boundary == null || !boundary.find()) {
            return form;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            Matcher field = name.matcher(part.substring(0, headersEnd));
            if (!field.find()) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            form.put(field.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String string(Map<String, String> query, String key) {
        String value = query.get(key);
        if (value == null) {
            throw new IllegalArgumentException(key);
        }
        return value;
    }

    private static int integer(Map<String, String> query, String key) {
        Integer value = intOrNull(query.get(key));
        if (value == null) {
            throw new IllegalArgumentException(key);
        }
        return value;
    }

    private static double number(Map<String, String> query, String key) {
        try {
            return Double.parseDouble(string(query, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key);
        }
    }

    private static Integer intOrNull(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, com.google.gson.JsonElement> entry : from.entrySet()) {
            to.add(entry.getKey(), entry.getValue().deepCopy());
        }
    }

    private static byte[] jpeg(Color color) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 160, 120);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpeg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
