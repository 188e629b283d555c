/* Stand-in server (not the original): part of the server stand-in used by the tests and for manual
   runs. The core: an HTTP server on loopback that answers POST /<methodName> with the CommonApi JSON
   {"retCode", "message", "data"}, the state loaded from seed.json, login and sessions, the RSA checks
   of the auth keys, and the "oss/" file store. The areas register their paths from the constructor.
   Seeded times are relative and resolved once at load: "+2 10:00" = today+2 at 10:00, "+2" = that day
   ("yyyy-MM-dd"), "now-25m" = 25 minutes ago, "M-1 12 14:00" = the 12th of last month at 14:00 (the day
   capped at the month's last). */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class DoctorServer {

    private static final int DEFAULT_PORT = 8080;
    private static final String OSS_PREFIX = "oss/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern DAYS = Pattern.compile("([+-]\\d+)( \\d\\d:\\d\\d)?");
    private static final Pattern MINUTES = Pattern.compile("now([+-]\\d+)m");
    private static final Pattern MONTHS = Pattern.compile("M([+-]?\\d+) (\\d\\d?) (\\d\\d:\\d\\d)");

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;
    // PKCS#1 padding with a 1024-bit key: at most 117 plain bytes per block, 128 cipher bytes per block
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    private static final int OK = 0;
    private static final int INVALID = 1;
    private static final int BAD_SESSION = 401;
    private static final int NOT_FOUND = 404;

    /** The mutable seed: every area reads and changes its own top-level keys. */
    public final JSONObject state;

    private final HttpServer server;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private DoctorServer(int port) throws IOException {
        try (InputStream in = DoctorServer.class.getResourceAsStream("seed.json")) {
            state = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        resolveAll(state);
        // created before the areas register, so that they may use baseUrl()
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        route("login", this::login);
        route("verifyToken", req -> {
            auth(req);
            return null;
        });
        ProfileApi.register(this);
        ScheduleApi.register(this);
        OrderApi.register(this);
        AdviceApi.register(this);
        AccountApi.register(this);

        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on loopback; port 0 picks any free port. */
    public static DoctorServer start(int port) throws IOException {
        return new DoctorServer(port);
    }

    /** Runs the stand-in by hand: the port is args[0], or 8080. */
    public static void main(String[] args) throws IOException {
        DoctorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("DoctorServer at " + s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://<loopback>:<port>/" */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers POST /<method> with what api returns as "data". */
    public void route(String method, Api api) {
        routes.put(method, api);
    }

    /** Stores a file under path ("oss/<name>"), served by GET. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The doctor of state "doctors" with this userId, or null. */
    public JSONObject doctor(String userId) {
        return find(state.getJSONArray("doctors"), "userId", userId);
    }

    /** The first entry of list whose key is value, or null. */
    static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new object with the given keys of source, in that order (the fields an app model reads). */
    static JSONObject pick(JSONObject source, String... keys) {
        JSONObject view = new JSONObject(true);
        for (String key : keys) {
            view.put(key, source.get(key));
        }
        return view;
    }

    /** A relative seed time made absolute (see the top comment); anything else is returned as it is. */
    private static String resolve(String value) {
        Matcher m = DAYS.matcher(value);
        if (m.matches()) {
            return LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2));
        }
        m = MINUTES.matcher(value);
        if (m.matches()) {
            return LocalDateTime.now().plusMinutes(Integer.parseInt(m.group(1))).format(TIME);
        }
        m = MONTHS.matcher(value);
        if (m.matches()) {
            YearMonth month = YearMonth.now().plusMonths(Integer.parseInt(m.group(1)));
            return month.atDay(Math.min(Integer.parseInt(m.group(2)), month.lengthOfMonth())) + " " + m.group(3);
        }
        return value;
    }

    /** Resolves every text in value (an object, a list or a text), in place. */
    private static Object resolveAll(Object value) {
        if (value instanceof String) {
            return resolve((String) value);
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                e.setValue(resolveAll(e.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray list = (JSONArray) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, resolveAll(list.get(i)));
            }
        }
        return value;
    }

    /**
     * Checks the auth keys of a request: the session "sessionId" must exist and "token" must
     * RSA-decrypt to the session's token; otherwise 401.
     */
    public Session auth(JSONObject req) throws ApiException {
        String sessionId = req.getString("sessionId");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        String token = req.getString("token");
        if (session == null || token == null) {
            throw new ApiException(BAD_SESSION, "登录已失效");
        }
        String plain;
        try {
            plain = rsaDecrypt(session, token);
        } catch (RuntimeException e) {
            // not Base64 or not our cipher text
            plain = null;
        }
        if (!session.token.equals(plain)) {
            throw new ApiException(BAD_SESSION, "登录已失效");
        }
        return session;
    }

    /** Decrypts Base64 cipher text made with the public key the server gave this session at login. */
    public String rsaDecrypt(Session session, String cipherB64) {
        byte[] plain = crypt(Cipher.DECRYPT_MODE, session.privateKey, Base64.getDecoder().decode(cipherB64), MAX_DECRYPT_BLOCK);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Encrypts plain text for a client: publicKeyB64 is the client's public key from login. */
    public static String rsaEncrypt(String plain, String publicKeyB64) {
        PublicKey key;
        try {
            key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyB64)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] cipher = crypt(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK);
        return Base64.getEncoder().encodeToString(cipher);
    }

    /** {phone, password, publicKey} -> {sessionId, token, publicKey, userId, isFirstLogin}. */
    private Object login(JSONObject req) throws ApiException {
        JSONObject doctor = find(state.getJSONArray("doctors"), "phone", req.getString("phone"));
        if (doctor == null) {
            throw new ApiException(INVALID, "账号不存在");
        }
        if (!doctor.getString("password").equals(req.getString("password"))) {
            throw new ApiException(INVALID, "密码错误");
        }

        Session session = new Session();
        session.sessionId = UUID.randomUUID().toString();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.userId = doctor.getString("userId");
        session.clientPublicKey = req.getString("publicKey");
        // each session gets its own server key pair
        KeyPair keyPair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            generator.initialize(KEY_SIZE);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        session.privateKey = keyPair.getPrivate();
        sessions.put(session.sessionId, session);

        // only the first login of an account reports isFirstLogin
        boolean firstLogin = doctor.getBooleanValue("firstLogin");
        doctor.put("firstLogin", false);

        JSONObject data = new JSONObject();
        data.put("sessionId", session.sessionId);
        data.put("token", session.token);
        data.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        data.put("userId", session.userId);
        data.put("isFirstLogin", firstLogin);
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());

        if (path.startsWith(OSS_PREFIX) && "GET".equals(method)) {
            byte[] file = files.get(path);
            if (file == null) {
                exchange.sendResponseHeaders(NOT_FOUND, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }

        JSONObject answer = new JSONObject();
        int status = 200;
        if (path.startsWith(OSS_PREFIX) && "PUT".equals(method)) {
            files.put(path, body);
            JSONObject data = new JSONObject();
            data.put("url", baseUrl() + path);
            answer.put("retCode", OK);
            answer.put("message", "成功");
            answer.put("data", data);
        } else if (!routes.containsKey(path)) {
            status = NOT_FOUND;
            answer.put("retCode", NOT_FOUND);
            answer.put("message", "没有这个接口：" + path);
        } else {
            try {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JSONObject req = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                Object data = routes.get(path).call(req);
                answer.put("retCode", OK);
                // a change path answers a text saying what it did
                answer.put("message", data instanceof String ? data : "成功");
                answer.put("data", data);
            } catch (ApiException e) {
                answer.put("retCode", e.code);
                answer.put("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.put("retCode", INVALID);
                answer.put("message", "请求有误：" + e);
            }
        }

        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Encrypts or decrypts input block by block and joins the results. */
    private static byte[] crypt(int mode, Key key, byte[] input, int blockSize) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < input.length; offset += blockSize) {
                out.writeBytes(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One path: returns the "data" of the answer, or throws ApiException for a failure. */
    public interface Api {
        Object call(JSONObject req) throws ApiException;
    }

    /** A logged-in doctor. */
    public static class Session {
        public String sessionId;
        public String token;
        public String userId;
        public String clientPublicKey;
        PrivateKey privateKey;
    }

    /** A failure answered as retCode = code with the message. */
    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
