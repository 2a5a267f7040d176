/*
 * Backend stand-in. The app's own server (AppConfig.baseUrl) can't be had here, so this small in-memory HTTP server
 * (JDK com.sun.net.httpserver + Gson) answers the API the app calls, computing every answer from the request and
 * its state:
 *   form POSTs to api/... -> JSON envelope {"code":200,"msg":..,"info":..}; failures keep HTTP 200 with code 500 + msg.
 *   api/sendsms (the code is not in the reply: sentCode() holds it, and main prints it, in place of the SMS),
 *   api/login, api/checkLogin, api/cancelAccount, api/useFreeTimes, api/appStartStats,
 *   api/voice/increaseStatistics, api/voice/save, api/voice/exampleList, api/voice/anchorList (from data.json).
 *   GET /files/<name>  .wav (sine tone) and .png (solid colour) generated in code for the names data.json uses.
 *   GET /stats         the counters, for checking.
 * Listens on 127.0.0.1 only. Run: java -cp target/classes:gson-2.10.1.jar backend.BackendServer [port, default 8089]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A registered user (one per phone). */
    private static final class User {
        int id;
        String token;
        String username;
        int free_times;
    }

    /** One API answer: the envelope {code, msg, info}. */
    private record Reply(int code, String msg, Object info) {
        static Reply ok(String msg, Object info) { return new Reply(200, msg, info); }
        static Reply fail(String msg) { return new Reply(500, msg, null); }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Set<String> fileNames = new HashSet<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;

    // State, guarded by "this".
    private final Map<String, Integer> smsCodes = new HashMap<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private int nextUserId = 1;
    private long appStarts;
    private final Map<String, Long> voiceStats = new TreeMap<>();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("data.json missing from the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        collectFileNames(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/stats", this::handleStats);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The code last texted to a phone and not yet used: the phone's SMS inbox, which the server can't reach here. */
    public synchronized Integer sentCode(String phone) { return smsCodes.get(phone); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8089;
        BackendServer backend = start(port);
        backend.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.baseUrl());
        System.out.flush();
        Thread.currentThread().join(); // runs until killed
    }

    // ---------------------------------------------------------------- API

    private void handleApi(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Reply reply;
        int status = 200;
        try {
            Map<String, String> p = params(ex);
            if (verbose) System.out.println(ex.getRequestMethod() + " api/" + name + " " + p);
            reply = answer(name, p);
            if (reply == null) {
                status = 404;
                reply = new Reply(404, "接口不存在: api/" + name, null);
            }
        } catch (RuntimeException e) {
            reply = Reply.fail("服务器错误: " + e);
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", reply.code());
        envelope.put("msg", reply.msg());
        envelope.put("info", reply.info());
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Computes the answer of one API call; null for an unknown call. */
    private synchronized Reply answer(String name, Map<String, String> p) {
        switch (name) {
            case "sendsms": {
                String phone = p.get("phone");
                if (isBlank(phone)) return Reply.fail("手机号不能为空");
                int code = 1000 + random.nextInt(9000);
                smsCodes.put(phone.trim(), code);
                if (verbose) System.out.println("SMS to " + phone.trim() + ": " + code);
                return Reply.ok("验证码已发送", null);
            }
            case "login": {
                String phone = p.get("username");
                String code = p.get("code");
                if (isBlank(phone)) return Reply.fail("手机号不能为空");
                if (isBlank(code)) return Reply.fail("请输入验证码");
                phone = phone.trim();
                Integer sent = smsCodes.get(phone);
                if (sent == null || !sent.toString().equals(code.trim())) return Reply.fail("验证码错误");
                smsCodes.remove(phone);
                User user = usersByPhone.get(phone);
                if (user == null) {
                    user = new User();
                    user.id = nextUserId++;
                    user.username = phone;
                    user.free_times = 3;
                    usersByPhone.put(phone, user);
                    usersById.put(user.id, user);
                }
                user.token = newToken();
                return Reply.ok("登录成功", userInfo(user));
            }
            case "checkLogin": {
                User user = authorized(p);
                return user == null ? Reply.fail("登录已失效，请重新登录") : Reply.ok("登录有效", null);
            }
            case "cancelAccount": {
                User user = authorized(p);
                if (user == null) return Reply.fail("登录已失效，请重新登录");
                usersByPhone.remove(user.username);
                usersById.remove(user.id);
                smsCodes.remove(user.username);
                return Reply.ok("账号已注销", null);
            }
            case "useFreeTimes": {
                User user = usersById.get(toInt(p.get("id")));
                if (user == null) return Reply.fail("用户不存在");
                if (user.free_times <= 0) return Reply.fail("免费次数已用完");
                user.free_times--;
                return Reply.ok("剩余免费次数: " + user.free_times, null);
            }
            case "appStartStats":
                appStarts++;
                return Reply.ok("启动已记录, 共" + appStarts + "次", null);
            case "voice/increaseStatistics": {
                String key = "id=" + p.getOrDefault("id", "") + ",type=" + p.getOrDefault("type", "")
                        + ",field=" + p.getOrDefault("field", "");
                long n = voiceStats.merge(key, 1L, Long::sum);
                return Reply.ok("统计已记录, 共" + n + "次", null);
            }
            case "voice/save": {
                User user = authorized(p);
                Map<String, Object> info = new LinkedHashMap<>();
                if (user == null) {
                    info.put("status", 3);
                    return Reply.ok("登录已失效，请重新登录", info);
                }
                if (user.free_times > 0) {
                    user.free_times--;
                    info.put("status", 1);
                    info.put("free_time", user.free_times);
                    return Reply.ok("可以保存, 剩余免费次数: " + user.free_times, info);
                }
                info.put("status", 2);
                info.put("free_time", 0);
                return Reply.ok("免费次数已用完，请开通会员", info);
            }
            case "voice/exampleList":
                return Reply.ok("获取成功", withAbsoluteUrls(data.get("exampleList")));
            case "voice/anchorList":
                return Reply.ok("获取成功", withAbsoluteUrls(data.get("anchorList")));
            default:
                return null;
        }
    }

    /** The user named by user_id whose current token equals the token sent; null otherwise. */
    private User authorized(Map<String, String> p) {
        User user = usersById.get(toInt(p.get("user_id")));
        String token = p.get("token");
        return user != null && token != null && token.equals(user.token) ? user : null;
    }

    private static Map<String, Object> userInfo(User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.id);
        info.put("token", u.token);
        info.put("username", u.username);
        info.put("free_times", u.free_times);
        return info;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A copy of the data with every relative "files/..." string made absolute against this server. */
    private JsonElement withAbsoluteUrls(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withAbsoluteUrls(x));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
                out.add(x.getKey(), withAbsoluteUrls(x.getValue()));
            return out;
        }
        if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/"))
            return new JsonPrimitive(baseUrl() + e.getAsString());
        return e;
    }

    private void collectFileNames(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::collectFileNames);
        else if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> collectFileNames(x.getValue()));
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/"))
            fileNames.add(e.getAsString().substring("files/".length()));
    }

    // ---------------------------------------------------------------- files and stats

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        String method = ex.getRequestMethod();
        if (verbose) System.out.println(method + " files/" + name);
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = null;
        String type = null;
        if (fileNames.contains(name)) {
            if (name.endsWith(".wav")) {
                type = "audio/wav";
                body = fileCache.computeIfAbsent(name, BackendServer::wav);
            } else if (name.endsWith(".png")) {
                type = "image/png";
                body = fileCache.computeIfAbsent(name, BackendServer::png);
            }
        }
        if (body == null) send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    private void handleStats(HttpExchange ex) throws IOException {
        Map<String, Object> stats = new LinkedHashMap<>();
        synchronized (this) {
            stats.put("appStartStats", appStarts);
            stats.put("increaseStatistics", new TreeMap<>(voiceStats));
            stats.put("users", usersById.size());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(stats).getBytes(StandardCharsets.UTF_8));
    }

    /** 1.5 s sine tone, 16-bit PCM mono 16 kHz WAV; the frequency (220..910 Hz) comes from the name. */
    static byte[] wav(String name) {
        int rate = 16000, samples = rate * 3 / 2, fade = rate / 50;
        double freq = 220 + Math.floorMod(name.hashCode(), 24) * 30;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            b.putShort((short) Math.round(0.3 * 32767 * envelope * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return b.array();
    }

    /** 64x64 solid-colour PNG; the hue comes from the name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Query-string and form-body parameters (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
