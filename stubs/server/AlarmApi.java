/*
 * Stand-in for the platform's forest fire alarm service (context /bforestfire) as the message
 * module's Apiservice calls it: pages of alarms with read marks kept per user, marking alarms
 * read, the storage access key pair and fire reports. Answers from server/alarm-data.json. Part
 * of the platform server stand-in (server.PlatformServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AlarmApi {

    private static final String CONTEXT = "/bforestfire/api/v1";

    private static final String METHOD_NOT_ALLOWED = "405";

    private final PlatformServer mServer;
    private final JsonObject mData;
    // Every alarm, newest (create_time) first; is_read is not kept here but per user.
    private final List<JsonObject> mAlarms = new ArrayList<>();
    // User name -> alarm_id of each alarm the user has read.
    private final Map<String, Set<String>> mReadMarks = new ConcurrentHashMap<>();

    AlarmApi(PlatformServer server, JsonObject data) {
        mServer = server;
        mData = data;
        for (JsonElement e : data.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject().deepCopy();
            JsonElement readBy = alarm.remove("readBy");
            if (readBy != null) {
                for (JsonElement user : readBy.getAsJsonArray()) {
                    readMarks(user.getAsString()).add(string(alarm, "alarm_id"));
                }
            }
            mAlarms.add(alarm);
        }
        mAlarms.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
    }

    void register() {
        mServer.handle(CONTEXT + "/alarms", this::alarms);
        mServer.handle(CONTEXT + "/alarms/read", this::read);
        mServer.handle(CONTEXT + "/storage/aksk", this::aksk);
    }

    // GET alarms?userId=&pageNo=&pageSize=&isRead= : one page; POST alarms {CreateAlarmDto}: a report.
    private PlatformServer.Answer alarms(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        if ("GET".equals(r.method)) {
            return list(r);
        }
        if ("POST".equals(r.method)) {
            return create(r);
        }
        return PlatformServer.envelope(METHOD_NOT_ALLOWED, r.method + " not allowed", null);
    }

    /**
     * isRead -1 all, 0 unread, 1 read (for userId); pageNo from 1. total counts every alarm that
     * matches.
     */
    private PlatformServer.Answer list(PlatformServer.Request r) {
        String userId = String.valueOf(r.query("userId"));
        int pageNo = r.query("pageNo") == null ? 1 : Integer.parseInt(r.query("pageNo"));
        int pageSize = r.query("pageSize") == null ? 10 : Integer.parseInt(r.query("pageSize"));
        int isRead = r.query("isRead") == null ? -1 : Integer.parseInt(r.query("isRead"));
        Set<String> read = readMarks(userId);
        List<JsonObject> matching = new ArrayList<>();
        synchronized (mAlarms) {
            for (JsonObject alarm : mAlarms) {
                boolean isReadByUser = read.contains(string(alarm, "alarm_id"));
                if (isRead == -1 || (isRead == 1) == isReadByUser) {
                    matching.add(forUser(alarm, isReadByUser));
                }
            }
        }
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < matching.size() && i < from + pageSize; i++) {
            list.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", matching.size());
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    /**
     * A fire report becomes a new alarm, unread for everyone, heading the list.
     */
    private PlatformServer.Answer create(PlatformServer.Request r) {
        String userId = r.bodyString("userId");
        JsonObject alarm = new JsonObject();
        alarm.addProperty("id", mServer.newId());
        alarm.addProperty("alarm_id", UUID.randomUUID().toString());
        alarm.addProperty("camera_id", "");
        alarm.addProperty("event_name", mData.get("reportEventName").getAsString());
        alarm.addProperty("event_type", mData.get("reportEventType").getAsInt());
        alarm.addProperty("latitude", text(r.bodyString("latitude")));
        alarm.addProperty("longitude", text(r.bodyString("longitude")));
        alarm.addProperty("address", text(r.bodyString("address")));
        alarm.addProperty("pic_urls", text(r.bodyString("pic_urls")));
        alarm.addProperty("video_url", text(r.bodyString("video_url")));
        alarm.addProperty("msg_info", text(r.bodyString("msg_info")));
        alarm.addProperty("report_name", text(userId));
        alarm.addProperty("status", 0);
        synchronized (mAlarms) {
            // Newest first even when two reports come within the same millisecond.
            long now = System.currentTimeMillis();
            if (!mAlarms.isEmpty()) {
                now = Math.max(now, mAlarms.get(0).get("create_time").getAsLong() + 1);
            }
            alarm.addProperty("create_time", now);
            mAlarms.add(0, alarm);
        }
        JsonObject created = forUser(alarm, false);
        mServer.onAlarmCreated(created.deepCopy());
        return PlatformServer.ok(created);
    }

    // POST alarms/read {userId, strAlarmId: ids joined by ','}: read marks of that user.
    private PlatformServer.Answer read(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        Set<String> read = readMarks(text(r.bodyString("userId")));
        for (String alarmId : text(r.bodyString("strAlarmId")).split(",")) {
            if (!alarmId.trim().isEmpty()) {
                read.add(alarmId.trim());
            }
        }
        return PlatformServer.ok(null);
    }

    // GET storage/aksk: the storage key pair, each Base64 encoded.
    private PlatformServer.Answer aksk(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject storage = mData.getAsJsonObject("storage");
        JsonObject data = new JsonObject();
        data.addProperty("ak", base64(storage.get("accessKey").getAsString()));
        data.addProperty("sk", base64(storage.get("secretKey").getAsString()));
        return PlatformServer.ok(data);
    }

    /**
     * A copy of the alarm with the user's read mark.
     */
    // An alarm of the list raised again (as a camera raises it): pushed like a new one.
    void raise(String alarmId) {
        synchronized (mAlarms) {
            for (JsonObject alarm : mAlarms) {
                if (alarmId.equals(string(alarm, "alarm_id"))) {
                    mServer.onAlarmCreated(forUser(alarm, false).deepCopy());
                }
            }
        }
    }

    private static JsonObject forUser(JsonObject alarm, boolean read) {
        JsonObject copy = alarm.deepCopy();
        copy.addProperty("is_read", read ? 1 : 0);
        return copy;
    }

    private Set<String> readMarks(String userId) {
        return mReadMarks.computeIfAbsent(userId, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    // Any client token (CT) of a live session, shared ones included.
    private boolean tokenValid(PlatformServer.Request r) {
        String token = r.header("token");
        return token != null && mServer.clientTokens.containsKey(token);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
