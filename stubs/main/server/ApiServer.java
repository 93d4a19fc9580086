/*
 * Stand-in for the app's account/API server, which cannot be had: a small HTTP server on 127.0.0.1
 * serving the paths of com.zenranor.blehunter.rxApi.service.ApiService. It keeps accounts, checks
 * passwords, issues captcha codes, session tokens and MQTT credentials, and gives each account
 * one tag key (the profile's globalPwdMsb/Lsb, 16 hex digits each) that it keeps across logins.
 * Under /files/ it serves what was uploaded and the firmware image the app's catalogue names (a
 * placeholder). Plain Java, no Android.
 * Errors come back as HTTP 200 with {"errorCode":int,"errorMsg":str}, the form ApiClient.checkError
 * reads. There is no SMS or mail: the codes and mails it "sends" are handed to its owner through
 * lastCaptcha(phone) and mailsTo(address).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final long CAPTCHA_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int CAPTCHA_SENDS_PER_HOUR = 5;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, List<Long>> captchaSends = new HashMap<>();
    private final Map<String, List<String>> mails = new HashMap<>();
    private final Map<String, String> mqttLogins = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The image the shipped catalogue names (files/nut-130.bin); word-aligned, as DFU asks. */
    public static final byte[] FIRMWARE_IMAGE = "stand-in firmware image, v1.3.0\n".getBytes(StandardCharsets.US_ASCII);
    private int nextUid = 10001;

    private String lastCaptcha;
    private int mqttPort = 1883;
    private String versionName = "1.0";
    private int versionCode = 1;

    static class Account {
        String uid;
        String uuid;
        String countryCode;
        String phone;
        String salt;
        String passwordHash;
        String name = "";
        String avatar = "";
        int gender;
        String email;
        String pushType;
        String pushToken;
        String globalPwdMsb;
        String globalPwdLsb;
    }

    static class Captcha {
        String code;
        long expiresAt;
    }

    /** Thrown by a handler to answer with an API error. */
    static class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        files.put("nut-130.bin", FIRMWARE_IMAGE);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port (see baseUrl()). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for ApiClient's base URL setting, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void setMqttPort(int port) {
        mqttPort = port;
    }

    public synchronized void setVersion(String name, int code) {
        versionName = name;
        versionCode = code;
    }

    /** The code in the last text message sent to any phone, or null. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The code last sent to this phone number (the text message it would get), or null. */
    public synchronized String lastCaptcha(String countryCode, String phone) {
        Captcha captcha = captchas.get(key(countryCode, phone));
        return captcha == null ? null : captcha.code;
    }

    /** The mails sent to this address, oldest first. */
    public synchronized List<String> mailsTo(String address) {
        return new ArrayList<>(mails.getOrDefault(address, new ArrayList<>()));
    }

    /** For the MQTT broker: whether these are credentials this server handed out. */
    public synchronized boolean checkMqttLogin(String username, String password) {
        return password != null && password.equals(mqttLogins.get(username));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(method) && path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "application/json", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
                return;
            }
            String reply;
            try {
                reply = route(exchange, method, path, body);
            } catch (ApiException e) {
                JsonObject error = new JsonObject();
                error.addProperty("errorCode", e.code);
                error.addProperty("errorMsg", e.getMessage());
                reply = error.toString();
            }
            if (reply == null) {
                send(exchange, 404, "application/json", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String route(HttpExchange exchange, String method, String path, byte[] body)
            throws ApiException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        switch (method + " " + path) {
            case "POST /api/v1/captcha/register":
            case "POST /api/v1/captcha/reset":
                return sendCaptcha(path.endsWith("register"), json(body));
            case "POST /api/v1/captcha/bind":
                session(auth);
                return sendCaptcha(true, json(body));
            case "POST /api/v2/captcha/validCaptcha":
                return validCaptcha(json(body));
            case "POST /api/v1/user/register/phone":
                return register(json(body));
            case "POST /api/v1/user/login/phone":
                return login(json(body));
            case "GET /api/v1/user/profile":
                return profile(session(auth), auth);
            case "PUT /api/v1/user/profile":
                return modifyProfile(session(auth), auth, json(body));
            case "POST /api/v2/user/resetPassword":
                return resetPassword(json(body));
            case "PUT /api/v1/user/password/email":
                return passwordByEmail(json(body));
            case "POST /api/v1/android/version":
                return version();
            case "POST /api/v2/file/secure/upload":
                return upload(session(auth), contentType, body);
            case "POST /api/v1/mqtt/token":
                return mqttToken(session(auth), json(body));
            case "POST /api/v1/user/logout":
                session(auth);
                sessions.remove(token(auth));
                return ok();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private String sendCaptcha(boolean forRegister, JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        boolean exists = accounts.containsKey(key(cc, phone));
        if (forRegister && exists) {
            throw new ApiException(203, "phone registered");
        }
        if (!forRegister && !exists) {
            throw new ApiException(201, "user not exist");
        }
        issueCaptcha(cc, phone);
        return ok();
    }

    private void issueCaptcha(String cc, String phone) throws ApiException {
        long now = System.currentTimeMillis();
        List<Long> sends = captchaSends.computeIfAbsent(key(cc, phone), k -> new ArrayList<>());
        sends.removeIf(t -> t < now - 3600_000L);
        if (sends.size() >= CAPTCHA_SENDS_PER_HOUR) {
            throw new ApiException(210, "retry limit");
        }
        sends.add(now);
        Captcha captcha = new Captcha();
        captcha.code = String.format("%06d", random.nextInt(1000000));
        captcha.expiresAt = now + CAPTCHA_LIFETIME_MS;
        captchas.put(key(cc, phone), captcha);
        lastCaptcha = captcha.code;
    }

    private void checkCaptcha(String cc, String phone, String code) throws ApiException {
        Captcha captcha = captchas.get(key(cc, phone));
        if (captcha == null || captcha.expiresAt < System.currentTimeMillis() || !captcha.code.equals(code)) {
            throw new ApiException(205, "captcha error");
        }
    }

    private String validCaptcha(JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        checkCaptcha(cc, phone, str(body, "captcha"));
        return ok();
    }

    private String register(JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        if (accounts.containsKey(key(cc, phone))) {
            throw new ApiException(203, "phone registered");
        }
        checkCaptcha(cc, phone, str(body, "captcha"));
        String password = password(body);
        captchas.remove(key(cc, phone));
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.uuid = UUID.randomUUID().toString();
        account.countryCode = cc;
        account.phone = phone;
        setPassword(account, password);
        account.globalPwdMsb = randomHex(8);
        account.globalPwdLsb = randomHex(8);
        accounts.put(key(cc, phone), account);
        return signIn(account);
    }

    private String login(JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        Account account = accounts.get(key(cc, phone));
        if (account == null) {
            throw new ApiException(201, "user not exist");
        }
        if (!hash(account.salt, str(body, "password")).equals(account.passwordHash)) {
            throw new ApiException(200, "password error");
        }
        return signIn(account);
    }

    private String signIn(Account account) {
        String token = randomHex(16);
        sessions.put(token, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", account.uid);
        reply.addProperty("token", token);
        return reply.toString();
    }

    private String resetPassword(JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        Account account = accounts.get(key(cc, phone));
        if (account == null) {
            throw new ApiException(201, "user not exist");
        }
        checkCaptcha(cc, phone, str(body, "captcha"));
        setPassword(account, password(body));
        captchas.remove(key(cc, phone));
        sessions.values().removeIf(a -> a == account);
        return ok();
    }

    /** Mails a reset code for the account's phone to the address given, which the account keeps. */
    private String passwordByEmail(JsonObject body) throws ApiException {
        String cc = phoneField(body, "countryCode", 1, 4);
        String phone = phoneField(body, "phone", 5, 15);
        String email = str(body, "email");
        Account account = accounts.get(key(cc, phone));
        if (account == null) {
            throw new ApiException(201, "user not exist");
        }
        checkEmail(account, email);
        issueCaptcha(cc, phone);
        account.email = email;
        mails.computeIfAbsent(email, k -> new ArrayList<>())
                .add("Your code to reset the password of +" + cc + " " + phone + ": "
                        + captchas.get(key(cc, phone)).code);
        return ok();
    }

    /** A well-formed address that no other account holds, else 221 or 208. */
    private void checkEmail(Account account, String email) throws ApiException {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(221, "email error");
        }
        for (Account other : accounts.values()) {
            if (other != account && email.equalsIgnoreCase(other.email)) {
                throw new ApiException(208, "email registered");
            }
        }
    }

    private String profile(Account account, String auth) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.uid);
        user.addProperty("uid", account.uid);
        user.addProperty("uuid", account.uuid);
        user.addProperty("token", token(auth));
        user.addProperty("accessToken", token(auth));
        // The token the app's feedback links carry: the user's id.
        user.addProperty("urlParam", account.uid);
        user.addProperty("userName", account.phone);
        user.addProperty("name", account.name);
        user.addProperty("avatar", account.avatar);
        user.addProperty("phone", account.phone);
        user.addProperty("countryCode", account.countryCode);
        user.addProperty("gender", account.gender);
        user.addProperty("activeFlag", 1);
        user.addProperty("globalPwdMsb", account.globalPwdMsb);
        user.addProperty("globalPwdLsb", account.globalPwdLsb);
        if (account.email != null) {
            JsonObject emailInfo = new JsonObject();
            emailInfo.addProperty("address", account.email);
            user.add("emailInfo", emailInfo);
        }
        return user.toString();
    }

    private String modifyProfile(Account account, String auth, JsonObject body) throws ApiException {
        if (body.has("email")) {
            String email = str(body, "email");
            checkEmail(account, email);
            account.email = email;
        }
        if (body.has("phone")) {
            // A new phone number is taken only with the code sent to it.
            String cc = phoneField(body, "countryCode", 1, 4);
            String phone = phoneField(body, "phone", 5, 15);
            if (accounts.containsKey(key(cc, phone))) {
                throw new ApiException(203, "phone registered");
            }
            checkCaptcha(cc, phone, str(body, "captcha"));
            captchas.remove(key(cc, phone));
            accounts.remove(key(account.countryCode, account.phone));
            account.countryCode = cc;
            account.phone = phone;
            accounts.put(key(cc, phone), account);
        }
        if (body.has("push_type")) {
            account.pushType = str(body, "push_type");
        }
        if (body.has("push_token")) {
            account.pushToken = str(body, "push_token");
        }
        if (body.has("name")) {
            account.name = str(body, "name");
        }
        if (body.has("avatar")) {
            account.avatar = str(body, "avatar");
        }
        if (body.has("gender")) {
            account.gender = body.get("gender").getAsInt();
        }
        return profile(account, auth);
    }

    /** The push type and token last sent for this phone's account: {type, token}, or null. */
    public synchronized String[] pushToken(String countryCode, String phone) {
        Account account = accounts.get(key(countryCode, phone));
        return account == null || account.pushToken == null ? null : new String[]{account.pushType, account.pushToken};
    }

    // ---------------------------------------------------------------- app services

    private String version() {
        JsonObject reply = new JsonObject();
        reply.addProperty("versionName", versionName);
        reply.addProperty("versionCode", String.valueOf(versionCode));
        return reply.toString();
    }

    private String mqttToken(Account account, JsonObject body) throws ApiException {
        if (!body.has("topics") || !body.get("topics").isJsonArray()) {
            throw new ApiException(400, "topics missing");
        }
        String username = "u" + account.uid;
        String password = randomHex(12);
        mqttLogins.put(username, password);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", randomHex(16));
        reply.addProperty("expire_time", System.currentTimeMillis() / 1000 + 7 * 86400);
        reply.addProperty("client_id", "app-" + account.uid + "-" + randomHex(4));
        reply.addProperty("host", "127.0.0.1");
        reply.addProperty("port", mqttPort);
        reply.addProperty("username", username);
        reply.addProperty("password", password);
        reply.addProperty("keepalive", 60);
        reply.addProperty("connect_timeout", 30);
        reply.addProperty("clean", true);
        JsonArray subscribe = new JsonArray();
        for (JsonElement topic : body.getAsJsonArray("topics")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("topic", topic.getAsString());
            entry.addProperty("qos", 1);
            subscribe.add(entry);
        }
        reply.add("subscribe", subscribe);
        return reply.toString();
    }

    /** Stores the file part of a multipart upload and answers with the address it is served at. */
    private String upload(Account account, String contentType, byte[] body) throws ApiException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new ApiException(400, "not multipart");
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                file = value;
            } else if (name.find()) {
                fields.put(name.group(1), value);
            }
        }
        if (file == null) {
            throw new ApiException(400, "file missing");
        }
        String id = account.uid + "-" + randomHex(8);
        files.put(id, file.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject reply = new JsonObject();
        reply.addProperty("url", baseUrl() + "files/" + id);
        reply.addProperty("tagId", fields.get("tagId"));
        reply.addProperty("fileType", fields.get("fileType"));
        reply.addProperty("size", file.length());
        return reply.toString();
    }

    // ---------------------------------------------------------------- helpers

    /** The account of a "Basic base64(uid:token)" header, else error 401. */
    private Account session(String auth) throws ApiException {
        String[] pair = credentials(auth);
        Account account = pair == null ? null : sessions.get(pair[1]);
        if (account == null || !account.uid.equals(pair[0])) {
            throw new ApiException(401, "token invalid");
        }
        return account;
    }

    private static String token(String auth) {
        String[] pair = credentials(auth);
        return pair == null ? null : pair[1];
    }

    /** {uid, token} of a "Basic base64(uid:token)" header, or null. */
    private static String[] credentials(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void setPassword(Account account, String password) {
        account.salt = randomHex(8);
        account.passwordHash = hash(account.salt, password);
    }

    private static String password(JsonObject body) throws ApiException {
        String password = str(body, "password");
        if (password.isEmpty()) {
            throw new ApiException(400, "password empty");
        }
        return password;
    }

    private static String phoneField(JsonObject body, String name, int min, int max) throws ApiException {
        String value = str(body, name).replace("+", "");
        if (!value.matches("\\d{" + min + "," + max + "}")) {
            throw new ApiException(204, "phone format error");
        }
        return value;
    }

    private static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject json(byte[] body) throws ApiException {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(400, "bad request");
        }
    }

    private static String key(String countryCode, String phone) {
        return countryCode + " " + phone;
    }

    private static String ok() {
        return "{\"result\":\"ok\"}";
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
