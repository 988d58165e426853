/*
 * Stand-in for the camera platform's server (user management, client tokens, service look-up and
 * the other services the app calls). Listens on 127.0.0.1 only, answers from the data files it ships
 * (server/platform-data.json, server/alarm-data.json) and keeps what the app sends in memory. The
 * storage (server.StorageServer) on its fixed ports starts and stops with it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {

    static final String HOST = "127.0.0.1";

    /**
     * One call as the handlers see it.
     */
    static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JsonObject body = new JsonObject();
        // A body that is a JSON array instead (the business log's records).
        JsonArray bodyArray = new JsonArray();

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String bodyString(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int bodyInt(String name, int def) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        }
    }

    /**
     * An answer: HTTP status and JSON body, or another body of the given content type.
     */
    static class Answer {
        final int status;
        final JsonElement json;
        final String contentType;
        final byte[] body;
        // Response headers besides Content-Type.
        final Map<String, String> headers = new HashMap<>();

        Answer(int status, JsonElement json) {
            this(status, json, "application/json;charset=UTF-8", null);
        }

        Answer(int status, String contentType, byte[] body) {
            this(status, null, contentType, body);
        }

        private Answer(int status, JsonElement json, String contentType, byte[] body) {
            this.status = status;
            this.json = json;
            this.contentType = contentType;
            this.body = body;
        }
    }

    interface Handler {
        Answer handle(Request request) throws Exception;
    }

    final Gson gson = new Gson();
    final JsonObject data;

    // Sessions: CTGT -> user name, client token (CT) -> user name.
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> clientTokens = new ConcurrentHashMap<>();

    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    // The port the app connects to. It refuses TLS at once (this server speaks plain HTTP, and the
    // app tries https first, then http) and hands plain HTTP on to mServer.
    private final ServerSocket mFront;
    private final Set<Socket> mSockets = ConcurrentHashMap.newKeySet();

    private final UpmApi mUpm;
    private final UpdateApi mUpdate;
    private final JsonObject mAlarmData;
    private StorageServer mStorage;
    private PushServer mPush;
    private final AlarmApi mAlarms;
    private final VideoApi mVideo;

    private PlatformServer(int port) throws Exception {
        data = loadData("server/platform-data.json");
        mAlarmData = loadData("server/alarm-data.json");
        mFront = new ServerSocket(port, 50, InetAddress.getByName(HOST));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::dispatch);
        mUpm = new UpmApi(this);
        mUpm.register();
        new CoreApi(this).register();
        mUpdate = new UpdateApi(this);
        mUpdate.register();
        mAlarms = new AlarmApi(this, mAlarmData);
        mAlarms.register();
        mVideo = new VideoApi(this, loadData("server/video-data.json"));
        mVideo.register();
        new LogApi(this).register();
    }

    public static PlatformServer start(int port) {
        PlatformServer server = null;
        try {
            server = new PlatformServer(port);
            server.mServer.start();
            server.mExecutor.execute(server::acceptLoop);
            server.mStorage = StorageServer.start(server.mAlarmData.getAsJsonObject("storage"));
            server.mPush = PushServer.start(0);
            return server;
        } catch (Exception e) {
            if (server != null) {
                server.stop();
            }
            throw new IllegalStateException("platform server stand-in could not start", e);
        }
    }

    public int port() {
        return mFront.getLocalPort();
    }

    public void stop() {
        closeQuietly(mFront);
        for (Socket socket : mSockets) {
            closeQuietly(socket);
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
        if (mStorage != null) {
            mStorage.stop();
        }
        if (mPush != null) {
            mPush.stop();
        }
    }

    /**
     * Called by the alarm service when an alarm is created (a fire report), with the new alarm as
     * the alarm list answers it (AlarmItem keys). The push stand-in sends it to the app from here.
     */
    void onAlarmCreated(JsonObject alarm) {
        mPush.push(alarm);
    }

    /**
     * The port of the message push websocket (the mps service's websocketPort).
     */
    int pushPort() {
        return mPush.port();
    }

    /**
     * Raises an alarm of the data file again: the message push sends it to the registered app.
     */
    public void raiseAlarm(String alarmId) {
        mAlarms.raise(alarmId);
    }

    /**
     * Whether the app of this user has registered for the message push.
     */
    public boolean pushRegistered(String user) {
        return mPush.isRegistered(user);
    }

    /**
     * Publishes another version of the app for the update check.
     */
    public void publishApp(int versionCode, String versionName) {
        mUpdate.publish(versionCode, versionName);
    }

    /**
     * The code drawn on the last picture verify code, so a test can type it.
     */
    public String lastVerifyCode() {
        return mUpm.lastVerifyCode;
    }

    /**
     * The PTZ commands the cameras carried out, oldest first, e.g. "PTZControl cam-0001 21 0"
     * (command, action), "GotoPreset cam-0001 2" (preset index), "PTZSelZoom cam-0001".
     */
    public List<String> ptzCommands() {
        return new ArrayList<>(mVideo.ptz.done);
    }

    public static void main(String[] args) throws InterruptedException {
        PlatformServer server = start(Integer.getInteger("platform.port", 18080));
        System.out.println("Platform server stand-in listening on " + HOST + ":" + server.port() + ", storage on "
                + StorageServer.MANAGE_PORT + ", " + StorageServer.PICTURE_PORT + ", " + StorageServer.OBJECT_PORT);
        new CountDownLatch(1).await();
    }

    void handle(String path, Handler handler) {
        mHandlers.put(path, handler);
    }

    /**
     * This server's own address, e.g. http://127.0.0.1:18080
     */
    String address() {
        return "http://" + HOST + ":" + port();
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Envelope of every platform answer: code "0" is success.
    static Answer ok(JsonElement data) {
        return envelope("0", "success", data);
    }

    static Answer fail(long code, String msg, JsonElement data) {
        return envelope(String.valueOf(code), msg, data);
    }

    static Answer envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return new Answer(200, o);
    }

    private void acceptLoop() {
        while (!mFront.isClosed()) {
            try {
                Socket client = mFront.accept();
                mExecutor.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Closes a connection that starts a TLS handshake (first byte 0x16); pipes any other to the
     * HTTP server.
     */
    private void connect(Socket client) {
        mSockets.add(client);
        Socket inner = null;
        try {
            int first = client.getInputStream().read();
            if (first < 0 || first == 0x16) {
                closeQuietly(client);
                return;
            }
            inner = new Socket(HOST, mServer.getAddress().getPort());
            mSockets.add(inner);
            inner.getOutputStream().write(first);
            final Socket innerSocket = inner;
            mExecutor.execute(() -> {
                pipe(innerSocket, client);
                closeQuietly(client);
                closeQuietly(innerSocket);
            });
            pipe(client, inner);
            inner.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(inner);
        }
    }

    private void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // Either side closed.
        }
    }

    private void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // Closing anyway.
        }
        if (c instanceof Socket) {
            mSockets.remove(c);
        }
    }

    private static JsonObject loadData(String name) throws IOException {
        InputStream in = PlatformServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = read(exchange);
            Handler handler = mHandlers.get(request.path);
            if (handler == null) {
                System.err.println("PlatformServer: no handler for " + request.method + " " + request.path);
                answer = new Answer(404, envelope("404", "not found: " + request.path, null).json);
            } else {
                answer = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, envelope("500", String.valueOf(e), null).json);
        }
        byte[] bytes = answer.body != null ? answer.body : gson.toJson(answer.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        for (Map.Entry<String, String> h : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            request.body = new JsonParser().parse(text).getAsJsonObject();
        } else if (text.startsWith("[")) {
            request.bodyArray = new JsonParser().parse(text).getAsJsonArray();
        }
        return request;
    }
}
