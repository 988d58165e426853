/*
 * Stand-in for the platform's picture and object storage as the message module calls it, on the
 * fixed ports of the app: 6011 (pools, best picture node), 6120 (picture write and signed read) and
 * 6201 (objects: best node, put, unsigned get). Every signed call is checked with the access key
 * pair of the data file (HMAC-SHA1, as hik.business.ga.message.utils.HmacUtil signs); a bad one is
 * refused with 403 and {"ErrorCode", "Message"}. Holds the pictures and videos of the data file
 * (made at start by server.MediaFiles) and what the app uploads, in memory. Started and stopped by
 * server.PlatformServer.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves picture and object storage over three JDK HttpServers that share one cached pool of
 * daemon threads; every request goes through dispatch, which reads the whole body, calls the
 * handler of its port, turns any exception into a 500 JSON error and logs every status of 300 or
 * more. A picture write takes two calls in order: BestNode on 6011 issues a token bound to the
 * picture pool asked for, and the POST to 6120 must carry that token with the same PoolID. The
 * picture is then kept under a random "id=" key, answered as PicUrl and read back with a
 * URL-signed GET /pic. Objects on 6201 are stored under their decoded path with the content type
 * they were put with and fetched unsigned.
 */
class StorageServer {

    // Fixed in the app (RetrofitHelper.STORAGE_PORT, MessageDetailActivity, FireSubmitPresenter).
    static final int MANAGE_PORT = 6011;
    static final int PICTURE_PORT = 6120;
    static final int OBJECT_PORT = 6201;

    private static final String PICTURE_POOL = "0";
    private static final String VIDEO_POOL = "4";
    private static final int PICTURE_WIDTH = 320;
    private static final int PICTURE_HEIGHT = 240;
    private static final int VIDEO_WIDTH = 176;
    private static final int VIDEO_HEIGHT = 144;
    private static final int VIDEO_FPS = 10;
    private static final int VIDEO_SECONDS = 2;

    /**
     * An answer: status, content type and body.
     */
    private static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /**
     * A stored object: its bytes and the content type it was put with.
     */
    private static class StoredObject {
        final byte[] data;
        final String contentType;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final Gson mGson = new Gson();
    private final String mAccessKey;
    private final String mSecretKey;
    private final JsonArray mPools;
    // Picture key (e.g. "id=p0001") -> JPEG bytes.
    private final Map<String, byte[]> mPictures = new ConcurrentHashMap<>();
    // Object path "/pool/object" -> the object.
    private final Map<String, StoredObject> mObjects = new ConcurrentHashMap<>();
    // Write token of BestNode -> the picture pool it was given for.
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final List<HttpServer> mServers = new ArrayList<>();
    private final ExecutorService mExecutor;

    private StorageServer(JsonObject storage) throws IOException {
        mAccessKey = storage.get("accessKey").getAsString();
        mSecretKey = storage.get("secretKey").getAsString();
        mPools = storage.getAsJsonArray("pools");
        for (Map.Entry<String, JsonElement> e : storage.getAsJsonObject("pictures").entrySet()) {
            mPictures.put(e.getKey(), MediaFiles.jpeg(e.getValue().getAsString(), PICTURE_WIDTH, PICTURE_HEIGHT));
        }
        for (Map.Entry<String, JsonElement> e : storage.getAsJsonObject("videos").entrySet()) {
            mObjects.put(e.getKey(), new StoredObject(MediaFiles.mp4(e.getValue().getAsString(), VIDEO_WIDTH,
                    VIDEO_HEIGHT, VIDEO_FPS, VIDEO_SECONDS), "video/mp4"));
        }
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "storage-server");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Listens on the three fixed ports of 127.0.0.1; fails if one of them is taken.
     */
    static StorageServer start(JsonObject storage) throws IOException {
        StorageServer server = new StorageServer(storage);
        try {
            server.listen(MANAGE_PORT, server::manage);
            server.listen(PICTURE_PORT, server::picture);
            server.listen(OBJECT_PORT, server::object);
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    /**
     * Closes the ports (and open connections) at once, so a next start can bind them again.
     */
    void stop() {
        for (HttpServer server : mServers) {
            server.stop(0);
        }
        mServers.clear();
        mExecutor.shutdownNow();
    }

    /**
     * The key pair as storage/aksk hands it out.
     */
    String accessKey() {
        return mAccessKey;
    }

    String secretKey() {
        return mSecretKey;
    }

    private interface Handler {
        Answer handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    private void listen(int port, Handler handler) throws IOException {
        // The JDK's server socket channel sets SO_REUSEADDR, so a port closed by stop can be bound
        // again at once.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(PlatformServer.HOST), port), 0);
        server.setExecutor(mExecutor);
        server.createContext("/", exchange -> dispatch(exchange, handler));
        server.start();
        mServers.add(server);
    }

    // ---- 6011: pools and the best picture node ----

    private Answer manage(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Answer refused = checkHeaderSignature(exchange, path + (rawQuery == null ? "" : "?" + rawQuery));
        if (refused != null) {
            return refused;
        }
        if ("/HikCStor/PoolInfoList".equals(path)) {
            JsonObject info = new JsonObject();
            info.addProperty("Marker", "");
            info.addProperty("MaxKeys", "100");
            info.addProperty("IsTruncated", "false");
            info.addProperty("PoolCount", String.valueOf(mPools.size()));
            info.add("list", mPools);
            JsonObject answer = new JsonObject();
            answer.add("PoolInfo", info);
            return json(200, answer);
        }
        if ("/HikCStor/BestNode".equals(path)) {
            String poolId = query(rawQuery, "PoolID");
            if (pool("PoolId", poolId, PICTURE_POOL) == null) {
                return error(404, "NoSuchPool", "no picture pool " + poolId);
            }
            String token = "w-" + newId().substring(0, 12);
            mTokens.put(token, poolId);
            JsonObject answer = new JsonObject();
            answer.addProperty("Token", token);
            answer.addProperty("GatewayIP", PlatformServer.HOST);
            answer.addProperty("GatewayPort", String.valueOf(PICTURE_PORT));
            return json(200, answer);
        }
        return error(404, "NoSuchResource", "not found: " + path);
    }

    // ---- 6120: picture write (the gateway BestNode names) and signed read ----

    private Answer picture(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod()) && "/HikCStor/Picture".equals(path)) {
            Answer refused = checkHeaderSignature(exchange, path + (rawQuery == null ? "" : "?" + rawQuery));
            if (refused != null) {
                return refused;
            }
            String token = query(rawQuery, "Token");
            String poolId = token == null ? null : mTokens.get(token);
            if (poolId == null || !poolId.equals(query(rawQuery, "PoolID"))) {
                return error(403, "InvalidToken", "the write token is not one BestNode gave for this pool");
            }
            String key = "id=" + newId().substring(0, 16);
            mPictures.put(key, body);
            JsonObject answer = new JsonObject();
            answer.addProperty("PicUrl", key);
            return json(200, answer);
        }
        if ("GET".equals(exchange.getRequestMethod()) && "/pic".equals(path)) {
            // Signed resource: "/pic?" and the picture key, everything before the signature's
            // parameters.
            int at = rawQuery == null ? -1 : rawQuery.indexOf("&AccessKeyId=");
            if (at < 0) {
                return error(403, "AccessDenied", "the url is not signed");
            }
            String key = rawQuery.substring(0, at);
            Answer refused = checkUrlSignature(rawQuery.substring(at + 1), "/pic?" + key);
            if (refused != null) {
                return refused;
            }
            byte[] picture = mPictures.get(key);
            if (picture == null) {
                return error(404, "NoSuchKey", "no picture " + key);
            }
            return new Answer(200, "image/jpeg", picture);
        }
        return error(404, "NoSuchResource", "not found: " + path);
    }

    // ---- 6201: objects ----

    private Answer object(HttpExchange exchange, byte[] body) throws Exception {
        // Signed resources carry the names decoded.
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        int slash = path.indexOf('/', 1);
        if (slash < 0 || slash == path.length() - 1) {
            return error(404, "NoSuchKey", "not an object path: " + path);
        }
        String poolName = path.substring(1, slash);
        if ("GET".equals(method) && "bestnode".equals(rawQuery)) {
            Answer refused = checkHeaderSignature(exchange, path + "?bestnode");
            if (refused != null) {
                return refused;
            }
            if (pool("PoolName", poolName, null) == null) {
                return error(404, "NoSuchBucket", "no pool " + poolName);
            }
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BestNodeInfo><Location>"
                    + PlatformServer.HOST + ":" + OBJECT_PORT + "</Location></BestNodeInfo>";
            return new Answer(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        if ("PUT".equals(method)) {
            Answer refused = checkHeaderSignature(exchange, path);
            if (refused != null) {
                return refused;
            }
            if (pool("PoolName", poolName, null) == null) {
                return error(404, "NoSuchBucket", "no pool " + poolName);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            mObjects.put(path, new StoredObject(body, contentType != null ? contentType : guessType(path)));
            return new Answer(200, null, null);
        }
        if ("GET".equals(method) && rawQuery == null) {
            // Unsigned: the app fetches alarm videos by their plain address.
            StoredObject stored = mObjects.get(path);
            if (stored == null) {
                return error(404, "NoSuchKey", "no object " + path);
            }
            return new Answer(200, stored.contentType, stored.data);
        }
        return error(405, "MethodNotAllowed", method + " " + path);
    }

    // ---- signatures ----

    /**
     * Header form: "Authorization: AWS AccessKey:Signature", signed over the method, Content-MD5,
     * Content-Type and Date headers sent and the resource. Null when it holds, else the refusal.
     */
    private Answer checkHeaderSignature(HttpExchange exchange, String resource) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("AWS ") || authorization.lastIndexOf(':') < 4) {
            return error(403, "AccessDenied", "missing or malformed Authorization");
        }
        int colon = authorization.lastIndexOf(':');
        String accessKey = authorization.substring(4, colon);
        String signature = authorization.substring(colon + 1);
        if (!mAccessKey.equals(accessKey)) {
            return error(403, "InvalidAccessKeyId", "unknown access key " + accessKey);
        }
        String expected = sign(exchange.getRequestMethod(), header(exchange, "Content-MD5"),
                header(exchange, "Content-Type"), header(exchange, "Date"), resource);
        if (!equal(expected, signature)) {
            return error(403, "SignatureDoesNotMatch", "the signature does not match");
        }
        return null;
    }

    /**
     * URL form: AccessKeyId, Expires (epoch seconds, not past) and the url-encoded Signature,
     * signed as a GET with no content type and Expires as the date.
     */
    private Answer checkUrlSignature(String signatureQuery, String resource) throws Exception {
        String accessKey = query(signatureQuery, "AccessKeyId");
        String expires = query(signatureQuery, "Expires");
        String signature = query(signatureQuery, "Signature");
        if (accessKey == null || expires == null || signature == null) {
            return error(403, "AccessDenied", "the url is not signed");
        }
        if (!mAccessKey.equals(accessKey)) {
            return error(403, "InvalidAccessKeyId", "unknown access key " + accessKey);
        }
        long expiresAt;
        try {
            expiresAt = Long.parseLong(expires);
        } catch (NumberFormatException e) {
            return error(403, "AccessDenied", "bad Expires " + expires);
        }
        if (expiresAt < System.currentTimeMillis() / 1000) {
            return error(403, "AccessDenied", "the url has expired");
        }
        if (!equal(sign("GET", "", "", expires, resource), signature)) {
            return error(403, "SignatureDoesNotMatch", "the signature does not match");
        }
        return null;
    }

    /**
     * Base64(HMAC-SHA1(SecretKey, method \n md5 \n type \n date \n resource)); the app signs no
     * extra headers.
     */
    String sign(String method, String contentMd5, String contentType, String date, String resource)
            throws Exception {
        String stringToSign = method + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + resource;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(mSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean equal(String a, String b) {
        return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /**
     * The pool whose field has the value (and of the type, unless type is null).
     */
    private JsonObject pool(String field, String value, String type) {
        for (JsonElement e : mPools) {
            JsonObject pool = e.getAsJsonObject();
            if (pool.get(field).getAsString().equals(value)
                    && (type == null || type.equals(pool.get("PoolType").getAsString()))) {
                return pool;
            }
        }
        return null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * A parameter of a raw query, decoded; null when absent.
     */
    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String guessType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Answer json(int status, JsonElement json) {
        return new Answer(status, "application/json;charset=UTF-8", mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private Answer error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("Message", message);
        return json(status, o);
    }

    private void dispatch(HttpExchange exchange, Handler handler) throws IOException {
        Answer answer;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            answer = handler.handle(exchange, body.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, "InternalError", String.valueOf(e));
        }
        if (answer.status >= 300) {
            System.err.println("StorageServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + answer.status);
        }
        if (answer.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        }
        byte[] bytes = answer.body;
        exchange.sendResponseHeaders(answer.status, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }
}
