/*
 * Stand-in for the app's REST server, which is not part of this repository and cannot be had here.
 * It answers every endpoint the app calls from its own in-memory state, seeded from the data file
 * stubs/server/uav-seed.json (on the test classpath as /uav-seed.json), on the JDK's
 * com.sun.net.httpserver with Gson. Replies use the app's envelope {code, message, data}.
 *
 * In tests:  UavStubServer server = UavStubServer.start(0);
 *            System.setProperty("uav.server", server.baseUrl());
 * Alone:     java -cp target/test-classes:gson-2.8.9.jar com.pelrito.uav.stubserver.UavStubServer 18088 [seed.json]
 *            (after test-compile; it runs until killed, SMS codes and captchas are printed to stdout)
 */
package com.pelrito.uav.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UavStubServer {

    static final String SESSION_COOKIE = "SESSION";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject seed;
    private final StubRoutes stubRoutes;

    /** All state; every access holds the lock of this object. */
    final Object lock = new Object();
    JsonObject state;
    final Map<String, Session> sessions = new HashMap<>();
    /** Codes not yet used, per phone; and every code sent, per phone (the outbox). */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> smsSent = new HashMap<>();
    final Map<String, Raw> files = new LinkedHashMap<>();
    String lastCaptcha;
    private final List<Route> routes = new ArrayList<>();

    static class Session {
        final String token;
        Integer userId;
        String smsPhone;
        String captcha;

        Session(String token) {
            this.token = token;
        }
    }

    /** An app-level failure: HTTP 200 (or the given status) with code != "success". */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(String message) {
            this(200, "fail", message);
        }

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A reply that is not the JSON envelope (images, files, pages); also an uploaded file. */
    static class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Req req, Matcher path) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean login;
        final Handler handler;

        Route(String method, String regex, boolean login, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.login = login;
            this.handler = handler;
        }
    }

    /** One request as the handlers see it. */
    class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        Session session;
        JsonObject user;
        final List<String> setCookies = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q, query);
            }
            body = readAll(ex.getRequestBody());
            String token = cookie(SESSION_COOKIE);
            if (token != null) {
                session = sessions.get(token);
            }
            if (session != null && session.userId != null) {
                user = findById("users", session.userId);
            }
        }

        String cookie(String name) {
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers == null) return null;
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object. */
        JsonObject json() {
            String text = bodyText().trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "fail", "请求数据格式错误");
            }
        }

        int intQuery(String name, int def) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "fail", "参数错误：" + name);
            }
        }

        /** Base URL as the client reached it, e.g. http://127.0.0.1:18088/ */
        String base() {
            String host = header("Host");
            return host != null ? "http://" + host + "/" : baseUrl;
        }

        JsonObject requireUser() {
            if (user == null) throw new Fail(401, "401", "未登录或登录已过期，请重新登录");
            return user;
        }

        int userId() {
            return requireUser().get("id").getAsInt();
        }

        /** The caller's session, made (with a Set-Cookie) when it has none. */
        Session ensureSession() {
            if (session == null) {
                session = newSession();
                setCookies.add(SESSION_COOKIE + "=" + session.token + "; Path=/; HttpOnly");
            }
            return session;
        }
    }

    private UavStubServer(int port, JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.seed = seed;
        state = resolveSeed(seed, baseUrl);
        stubRoutes = new StubRoutes(this);
        stubRoutes.register();
        stubRoutes.prepareState();
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "uav-stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        http.start();
    }

    /** Starts the server on the loopback interface; port 0 takes a free port. */
    public static UavStubServer start(int port) {
        try {
            return new UavStubServer(port, loadSeed(null));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
    }

    /** For example "http://127.0.0.1:18088/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seeded state: data, sessions (everyone logged out), SMS codes, uploads. */
    public void reset() {
        synchronized (lock) {
            state = resolveSeed(seed, baseUrl);
            sessions.clear();
            smsCodes.clear();
            smsSent.clear();
            files.clear();
            lastCaptcha = null;
            stubRoutes.prepareState();
        }
    }

    /** The SMS code last sent to this phone (used or not), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return smsSent.get(phone);
        }
    }

    /** The text of the captcha image served last, or null. */
    public String captchaText() {
        synchronized (lock) {
            return lastCaptcha;
        }
    }

    /**
     * A copy of one part of the state, e.g. "users", "uavs", "flyers", "certificates", "plans",
     * "messages", "reports", "feedbacks", "app".
     */
    public JsonElement data(String name) {
        synchronized (lock) {
            JsonElement e = state.get(name);
            return e == null ? JsonNull.INSTANCE : e.deepCopy();
        }
    }

    /** Sets the newest app version the update check compares with (status 3 = forced update). */
    public void setNewestApp(String appVersion, int status) {
        synchronized (lock) {
            JsonObject app = state.getAsJsonObject("app");
            app.addProperty("appVersion", appVersion);
            app.addProperty("status", status);
            app.addProperty("downloadUrl", baseUrl + "download/uav-" + appVersion + ".apk");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
        UavStubServer server = new UavStubServer(port, loadSeed(args.length > 1 ? args[1] : null));
        System.out.println("[uav-stub] listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    void route(String method, String regex, boolean login, Handler handler) {
        routes.add(new Route(method, regex, login, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] out;
        Req req = null;
        try {
            synchronized (lock) {
                req = new Req(ex);
                Object result = null;
                boolean found = false;
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(req.path);
                    if (!r.method.equals(req.method) || !m.matches()) continue;
                    found = true;
                    if (r.login) req.requireUser();
                    result = r.handler.handle(req, m);
                    break;
                }
                if (!found) throw new Fail(404, "404", "接口不存在：" + req.method + " " + req.path);
                if (result instanceof Raw) {
                    contentType = ((Raw) result).contentType;
                    out = ((Raw) result).bytes;
                } else {
                    out = envelope("success", "操作成功", result);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope("error", "服务器内部错误", null);
        }
        System.out.println("[uav-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (req != null) {
            for (String c : req.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] envelope(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    Session newSession() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session(sb.toString());
        sessions.put(s.token, s);
        return s;
    }

    JsonObject findById(String collection, int id) {
        for (JsonElement e : state.getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && !o.get("id").isJsonNull() && o.get("id").getAsString().equals(String.valueOf(id))) return o;
        }
        return null;
    }

    int nextId(String collection) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray(collection)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && !id.isJsonNull()) max = Math.max(max, Integer.parseInt(id.getAsString()));
        }
        return max + 1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            // a repeated key (a list such as statusList=1&statusList=2) is kept as "1,2"
            into.merge(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "", (a, b) -> a + "," + b);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject loadSeed(String path) throws IOException {
        String text;
        if (path != null) {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = UavStubServer.class.getResourceAsStream("/uav-seed.json");
            if (in != null) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
                in.close();
            } else {
                File f = new File("stubs/server/uav-seed.json");
                if (!f.isFile()) throw new IOException("uav-seed.json not found on the classpath nor in stubs/server/");
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("@([+-]?\\d+)(?: (.+))?");

    /** Replaces {base} with the server's URL and "@N HH:mm:ss" with today plus N days. */
    private static JsonObject resolveSeed(JsonObject seed, String base) {
        return resolve(seed, base).getAsJsonObject();
    }

    private static JsonElement resolve(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), resolve(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", base);
            Matcher m = RELATIVE_DATE.matcher(s);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(m.group(1)));
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                s = m.group(2) == null ? day : day + " " + m.group(2);
            }
            return new JsonPrimitive(s);
        }
        return e;
    }
}
