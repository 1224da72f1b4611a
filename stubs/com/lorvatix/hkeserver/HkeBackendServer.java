/*
 * Routes each loopback POST by path suffix to serve, which runs under the instance lock so the
 * in-memory users, tokens and trades change one request at a time. Each call needs an
 * Authorization header, the route's fields and a Base64 sdkReqInfo carrying the route's txId.
 * Authentication (6001) creates the user once and replaces its token and PIN server random every
 * time, so older tokens then fail as expired. The order is 6002 before 6003, and 6006 before 6007
 * or 6004; 6005 signs each requested trade once. Only 404 and 405 change the HTTP status; other
 * refusals send 200 with their code in the JSON.
 */
package com.lorvatix.hkeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the HKE backend that the plug-in's DemoApi posts to (the real one can't be had).
 * Serves on 127.0.0.1 the seven POSTs at the paths SettingSourceImpl builds (any prefix, query
 * ignored), reads sdkReqInfo and answers HkeResponse JSON with sdkResInfo in HKEApi's encoding,
 * decrypts the secure keyboard's SM2 ciphers (see SipCryptor) with the test key in
 * stubs/hke-server/keyboard-key.properties, and keeps users, tokens, PINs, keys and trades in memory.
 * Run: java ... com.lorvatix.hkeserver.HkeBackendServer PORT [KEY_FILE]; tests: start(0) / stop().
 */
public class HkeBackendServer {

    public static final int WRONG_PIN = 0x10112001, PIN_NOT_SET = 0x10112002, PIN_ALREADY_SET = 0x10112003,
            RANDOM_MISMATCH = 0x10112004, TOKEN_EXPIRED = 0x1011300F;
    private static final String KEY_FILE = "hke-server/keyboard-key.properties";
    /** Path suffix -> txId and the body fields HKEApiWrapper sends for it. */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("/hke/authenticate", "6001 mxId userId deviceId");
        ROUTES.put("/hke/certificate/request", "6002 mxId");
        ROUTES.put("/hke/certificate/download", "6003 mxId deviceId");
        ROUTES.put("/hke/signature/request", "6004 mxId qrId tradeContent");
        ROUTES.put("/hke/signature/complete", "6005 mxId qrId deviceId");
        ROUTES.put("/hke/pin/setup", "6006 mxId");
        ROUTES.put("/hke/pin/modify", "6007 mxId");
    }

    private static final Provider BC = new BouncyCastleProvider();
    private final SecureRandom random = new SecureRandom();
    private final ECPrivateKeyParameters keyboardKey;
    private final KeyPair caKeys;
    private final Map<String, User> users = new HashMap<>();
    /** Every token value ever issued -> its user id. */
    private final Map<String, String> issuedTokens = new HashMap<>();
    private HttpServer server;

    private static class User {
        String token, pinServerRandom, pinHash;
        KeyPair keys;
        byte[] certificate;
        final Map<String, String> trades = new HashMap<>();
    }

    /** A refused request: an HKE error (errorCode in sdkResInfo, code 200) or a business code. */
    private static class Failure extends Exception {
        final int code;
        final boolean hke;

        Failure(int code, boolean hke, String message) {
            super(message);
            this.code = code;
            this.hke = hke;
        }
    }

    public HkeBackendServer() throws Exception {
        this(null);
    }

    /** keyFile: the keyboard key pair's properties; null looks in the working directory, then the class path. */
    public HkeBackendServer(String keyFile) throws Exception {
        Properties key = new Properties();
        try (InputStream in = openKeyFile(keyFile)) {
            key.load(in);
        }
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        keyboardKey = new ECPrivateKeyParameters(new BigInteger(key.getProperty("private").trim(), 16),
                new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH()));
        caKeys = newKeyPair();
    }

    private static InputStream openKeyFile(String keyFile) throws IOException {
        for (String path : new String[]{keyFile, System.getProperty("hke.keyboardKey"), "stubs/" + KEY_FILE, KEY_FILE}) {
            if (path != null && new File(path).isFile()) return new FileInputStream(path);
        }
        InputStream in = HkeBackendServer.class.getResourceAsStream("/" + KEY_FILE);
        if (in == null) throw new IOException("keyboard key not found: " + KEY_FILE);
        return in;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        int port = new HkeBackendServer(args.length > 1 ? args[1] : null).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("HKE backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = null;
        for (String suffix : ROUTES.keySet()) {
            if (path.endsWith(suffix)) route = ROUTES.get(suffix);
        }
        int status = route == null ? 404 : "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        JsonObject reply;
        if (status != 200) {
            reply = reply(status, status == 404 ? "没有此接口: " + path : "只接受POST", null);
        } else {
            String[] fields = route.split(" ");
            int txId = Integer.parseInt(fields[0]);
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    reply = serve(txId, fields, exchange.getRequestHeaders().getFirst("Authorization"), body);
                }
            } catch (Failure f) {
                reply = f.hke ? reply(200, f.getMessage(), resInfo(txId, f.code, f.getMessage()))
                        : reply(f.code, f.getMessage(), null);
            } catch (Exception e) {
                reply = reply(500, "服务器错误: " + e, null);
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject serve(int txId, String[] fields, String authorization, String text) throws Exception {
        if (authorization == null || authorization.isEmpty()) throw new Failure(401, false, "缺少Authorization");
        JsonObject body;
        try {
            body = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, false, "请求体不是JSON对象");
        }
        for (int i = 1; i < fields.length; i++) field(body, fields[i]);
        JsonObject req;
        try {
            req = new JsonParser().parse(new String(Base64.getDecoder().decode(field(body, "sdkReqInfo")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, false, "sdkReqInfo无法解析");
        }
        if (!req.has("txId") || req.get("txId").getAsInt() != txId) throw new Failure(400, false, "sdkReqInfo的txId与接口不符");
        JsonObject res = resInfo(txId, 0, "");
        if (txId == 6001) {
            String userId = field(req, "userIdentity");
            if (!userId.equals(field(body, "userId"))) throw new Failure(400, false, "userId与sdkReqInfo不符");
            User user = users.computeIfAbsent(userId, k -> new User());
            user.token = hex(16);
            user.pinServerRandom = hex(16);
            issuedTokens.put(user.token, userId);
            JsonObject token = new JsonObject();
            token.addProperty("key", userId);
            token.addProperty("value", user.token);
            res.addProperty("pinState", user.pinHash == null ? 1 : 2);
            res.addProperty("pinServerRandom", user.pinServerRandom);
            res.add("token", token);
            res.add("certificates", certificates(user));
            res.addProperty("noCertificateReasonCode", user.certificate == null ? 1 : 0);
            return reply(200, "认证成功", res);
        }
        JsonObject token = req.has("token") && req.get("token").isJsonObject() ? req.getAsJsonObject("token") : null;
        if (token == null) throw new Failure(400, false, "缺少token");
        String userId = field(token, "key");
        User user = users.get(userId);
        if (user == null) throw new Failure(401, false, "用户不存在: " + userId);
        if (!userId.equals(issuedTokens.get(field(token, "value")))) throw new Failure(401, false, "token不是本服务签发的");
        if (!user.token.equals(field(token, "value"))) throw new Failure(TOKEN_EXPIRED, true, "Token已失效");
        switch (txId) {
            case 6002:
                user.keys = newKeyPair();
                user.certificate = null;
                return reply(200, "证书申请成功", res);
            case 6003:
                if (user.keys == null) throw new Failure(400, false, "请先申请证书");
                if (user.certificate == null) user.certificate = issueCertificate(userId, user.keys);
                res.add("certificates", certificates(user));
                return reply(200, "证书下载成功", res);
            case 6006:
                if (user.pinHash != null) throw new Failure(PIN_ALREADY_SET, true, "密码已设置");
                user.pinHash = pinHash(userId, pin(user, req, "encryptedPassword", "encryptedClientRandom"));
                return reply(200, "密码设置成功", res);
            case 6007:
                checkPin(userId, user, req);
                user.pinHash = pinHash(userId, pin(user, req, "encryptedPasswordNew", "encryptedClientRandomNew"));
                return reply(200, "密码修改成功", res);
            case 6004:
                checkPin(userId, user, req);
                if (user.certificate == null) throw new Failure(400, false, "用户无证书");
                String tradeContent = field(body, "tradeContent");
                if (req.has("businessText") && !tradeContent.equals(req.get("businessText").getAsString())) {
                    throw new Failure(400, false, "tradeContent与sdkReqInfo不符");
                }
                user.trades.put(field(body, "qrId"), tradeContent);
                return reply(200, "签名申请成功", res);
            default: // 6005
                String content = user.trades.remove(field(body, "qrId"));
                if (content == null) throw new Failure(400, false, "交易未申请签名: " + field(body, "qrId"));
                Signature signer = Signature.getInstance("SM3withSM2", BC);
                signer.initSign(user.keys.getPrivate());
                signer.update(content.getBytes(StandardCharsets.UTF_8));
                String signature = Base64.getEncoder().encodeToString(signer.sign());
                res.addProperty("rawData", signature);
                JsonObject reply = reply(200, "签名成功", res);
                reply.getAsJsonObject("data").addProperty("signature", signature);
                return reply;
        }
    }

    private void checkPin(String userId, User user, JsonObject req) throws Failure {
        if (user.pinHash == null) throw new Failure(PIN_NOT_SET, true, "密码未设置");
        String pin = pin(user, req, "encryptedPassword", "encryptedClientRandom");
        if (!user.pinHash.equals(pinHash(userId, pin))) throw new Failure(WRONG_PIN, true, "密码错误");
    }

    /** Decrypts a keyboard password cipher ({"pwd","ver"} JSON or the bare cipher) and its client random. */
    private String pin(User user, JsonObject req, String passwordField, String randomField) throws Failure {
        String cipher = field(req, passwordField);
        try {
            if (cipher.trim().startsWith("{")) cipher = field(new JsonParser().parse(cipher).getAsJsonObject(), "pwd");
        } catch (RuntimeException e) {
            throw new Failure(400, false, passwordField + "不是JSON对象");
        }
        String text = decrypt(cipher, passwordField);
        if (!decrypt(field(req, randomField), randomField).matches("[0-9a-f]{32}")) {
            throw new Failure(RANDOM_MISMATCH, true, "客户端随机数无效");
        }
        if (!text.endsWith(user.pinServerRandom)) throw new Failure(RANDOM_MISMATCH, true, "服务端随机数不匹配");
        String pin = text.substring(0, text.length() - user.pinServerRandom.length());
        if (pin.isEmpty()) throw new Failure(400, false, "密码为空");
        return pin;
    }

    private String decrypt(String base64, String name) throws Failure {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, keyboardKey);
            byte[] cipher = Base64.getDecoder().decode(base64);
            return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Failure(400, false, name + "无法解密");
        }
    }

    private byte[] issueCertificate(String userId, KeyPair keys) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=HKE Stand-in CA"),
                new BigInteger(64, random), new Date(now - 60_000L), new Date(now + 365L * 86_400_000L),
                new X500Name("CN=" + userId), keys.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
        return builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKeys.getPrivate()))
                .getEncoded();
    }

    private KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        return generator.generateKeyPair();
    }

    private static JsonArray certificates(User user) {
        JsonArray array = new JsonArray();
        if (user.certificate != null) array.add(Base64.getEncoder().encodeToString(user.certificate));
        return array;
    }

    private static String pinHash(String userId, String pin) {
        byte[] input = (userId + ":" + pin).getBytes(StandardCharsets.UTF_8), out = new byte[32];
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Hex.toHexString(b);
    }

    private static String field(JsonObject object, String name) throws Failure {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new Failure(400, false, "缺少字段: " + name);
        }
        return value.getAsString();
    }

    private static JsonObject resInfo(int txId, int errorCode, String errorMessage) {
        JsonObject res = new JsonObject();
        res.addProperty("txId", txId);
        res.addProperty("errorCode", errorCode);
        res.addProperty("errorMessage", errorMessage);
        return res;
    }

    private static JsonObject reply(int code, String msg, JsonObject resInfo) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (resInfo != null) {
            JsonObject data = new JsonObject();
            data.addProperty("txID", resInfo.get("txId").getAsString());
            data.addProperty("sdkResInfo", Base64.getEncoder().encodeToString(
                    resInfo.toString().getBytes(StandardCharsets.UTF_8)));
            reply.add("data", data);
        }
        return reply;
    }
}
