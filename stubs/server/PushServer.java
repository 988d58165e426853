/*
 * Stand-in for the platform's message push service (mps websocket port): a websocket server on
 * 127.0.0.1 that answers the app's register/unregister frames with code 200, remembers the
 * registered connections with their user, and pushes alarms to them as type-3 messages (see
 * pushMessage).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PushServer {

    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_UNREGISTER = 2;
    private static final int TYPE_PUSH = 3;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    // Registered connections and the user each registered as.
    private final Map<WebSocket, String> mClients = new ConcurrentHashMap<>();
    private final AtomicInteger mSeq = new AtomicInteger();
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private final Server mServer;
    private volatile Exception mStartError;
    private boolean mStopped;

    private PushServer(int port) {
        mServer = new Server(new InetSocketAddress(PlatformServer.HOST, port));
        mServer.setReuseAddr(true);
        // No ping timer: its thread would keep the JVM alive; closed sockets are seen anyway.
        mServer.setConnectionLostTimeout(0);
    }

    /**
     * Starts a new server on the port (0 = a free one) and waits until it listens.
     */
    public static PushServer start(final int port) {
        final PushServer[] made = new PushServer[1];
        // Made and started on a daemon thread: the server's threads inherit it and don't keep
        // the JVM alive.
        Thread starter = new Thread(() -> {
            made[0] = new PushServer(port);
            made[0].mServer.start();
        }, "push-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException("push server stand-in could not start", e);
        }
        PushServer server = made[0];
        try {
            if (!server.mStarted.await(10, TimeUnit.SECONDS) || server.mStartError != null) {
                server.stop();
                throw new IllegalStateException("push server stand-in could not start", server.mStartError);
            }
        } catch (InterruptedException e) {
            server.stop();
            throw new IllegalStateException("push server stand-in could not start", e);
        }
        return server;
    }

    public int port() {
        return mServer.getPort();
    }

    public synchronized void stop() {
        if (mStopped) {
            return;
        }
        mStopped = true;
        mClients.clear();
        try {
            mServer.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Whether a connection has registered for this user.
     */
    public boolean isRegistered(String user) {
        return mClients.containsValue(user);
    }

    /**
     * Sends the alarm (an AlarmItem as the alarm service answers it) to every registered client.
     */
    public void push(JsonObject alarm) {
        String text = mGson.toJson(pushMessage(alarm));
        for (WebSocket client : mClients.keySet()) {
            if (client.isOpen()) {
                client.send(text);
            }
        }
    }

    /**
     * The type-3 frame. The app flattens message.ext into "{msg=.., data={k=v, ..}}" and parses
     * that text by hand after the first "data": so msg comes first and holds no "data", no value
     * holds a ",", and data ends with is_read, which the app does not read (the parser leaves a
     * "}" on the last value).
     */
    JsonObject pushMessage(JsonObject alarm) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : alarm.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                data.add(e.getKey(), clean(e.getValue().getAsJsonPrimitive()));
            }
        }
        // The app takes the video of a fire report (event type 1999998) from pic_extends.
        if (!data.has("pic_extends")) {
            data.add("pic_extends", clean(primitive(alarm, "video_url")));
        }
        data.add("is_read", data.remove("is_read"));

        JsonObject ext = new JsonObject();
        String msg = primitive(alarm, "msg_info").getAsString();
        if (msg.isEmpty()) {
            msg = primitive(alarm, "event_name").getAsString();
        }
        ext.add("msg", clean(new JsonPrimitive(msg.replace("data", "Data"))));
        ext.add("data", data);

        JsonObject message = new JsonObject();
        message.add("ext", ext);
        message.addProperty("eventId", "");
        JsonArray clients = new JsonArray();
        clients.add("bforestfirephone");
        message.add("clients", clients);

        JsonObject frame = new JsonObject();
        frame.addProperty("type", TYPE_PUSH);
        frame.addProperty("seq", mSeq.incrementAndGet());
        frame.addProperty("version", 1);
        frame.add("message", message);
        return frame;
    }

    private static JsonPrimitive primitive(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : new JsonPrimitive("");
    }

    // Text values lose their commas (the app splits the data on them).
    private static JsonPrimitive clean(JsonPrimitive value) {
        return value.isString() ? new JsonPrimitive(value.getAsString().replace(",", "，")) : value;
    }

    private void onFrame(WebSocket conn, String text) {
        JsonObject frame;
        try {
            frame = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("PushServer: not a JSON object: " + text);
            return;
        }
        if (frame.has("code")) {
            // The client's ack of a push.
            return;
        }
        int type = frame.has("type") ? frame.get("type").getAsInt() : 0;
        if (type != TYPE_REGISTER && type != TYPE_UNREGISTER) {
            return;
        }
        JsonObject client = frame.has("client") ? frame.getAsJsonObject("client") : new JsonObject();
        JsonObject security = frame.has("security") ? frame.getAsJsonObject("security") : new JsonObject();
        String user = primitive(client, "user").getAsString();
        String token = primitive(security, "token").getAsString();
        boolean ok = type == TYPE_UNREGISTER || (!user.isEmpty() && !token.isEmpty());
        JsonObject reply = new JsonObject();
        reply.add("type", frame.get("type"));
        if (frame.has("seq")) {
            reply.add("seq", frame.get("seq"));
        }
        reply.addProperty("version", frame.has("version") ? frame.get("version").getAsInt() : 1);
        reply.addProperty("code", ok ? 200 : 401);
        reply.addProperty("describe", ok ? "OK" : "user or token missing");
        // The reply goes out before the connection is added, so no push comes ahead of it.
        conn.send(mGson.toJson(reply));
        if (type == TYPE_UNREGISTER) {
            mClients.remove(conn);
        } else if (ok) {
            mClients.put(conn, user);
        }
    }

    private class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            mClients.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            onFrame(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed (e.g. the port is taken).
                mStartError = ex;
                mStarted.countDown();
            } else {
                System.err.println("PushServer: " + ex);
            }
        }

        @Override
        public void onStart() {
            mStarted.countDown();
        }
    }
}
