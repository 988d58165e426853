/*
 * Stand-in for the vendor's streaming client (hik.common.isms.hpsclient.HPSClient), a plain
 * device: a session takes a URL and, on a thread of its own, delivers the stream of
 * device.PlainStream for it (header, then data packets) until it is stopped; a playback runs
 * from its start to its end time and then delivers the end marker; a talk session delivers device
 * audio and takes the app's. Nothing goes over the network.
 *
 * URLs: rtsp://<host>[:<port>]/<kind>/<resource>[?<options>], kind "live" (startRealPlay),
 * "playback" (playbackByTime, playbackByTimeEx) or "talk" (startVoiceTalk); options w and h
 * (picture size, 16..4096, default 640x360), fps (1..60, default 25), color (RRGGBB, default
 * from the resource name), for talk, audio (g711u, g711a, g722 or g726, default g711u) and, for
 * playback, rec: the device's records as begin-end pairs of epoch milliseconds in time order,
 * joined by commas (empty: none). With rec a playback runs as a recorder's: from a start in no
 * record it starts at the next record, it skips the gaps between records and ends after the
 * last; without it every time is recorded.
 *
 * Error codes (getLastError):
 *   0x00A00001 initLib not called        0x00A00002 unknown session
 *   0x00A00003 bad argument (null callback or buffer, empty URL)
 *   0x00A00004 URL not of the form above or a bad option
 *   0x00A00005 URL kind does not fit the call
 *   0x00A00006 playback times missing, unreadable, or start not before end
 *   0x00A00007 session already started    0x00A00008 call not allowed in the session's state
 *   0x00A00009 rate out of 1/16..16       0x00A0000A the stream broke off (reported as exception)
 */
package hik.common.isms.hpsclient;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import device.PlainStream;

public class HPSClient {

    private static final String TAG = "HPSClient";

    private static final int ERR_NOT_INIT = 0x00A00001;
    private static final int ERR_SESSION = 0x00A00002;
    private static final int ERR_PARAM = 0x00A00003;
    private static final int ERR_URL = 0x00A00004;
    private static final int ERR_KIND = 0x00A00005;
    private static final int ERR_TIME = 0x00A00006;
    private static final int ERR_STARTED = 0x00A00007;
    private static final int ERR_STATE = 0x00A00008;
    private static final int ERR_RATE = 0x00A00009;
    private static final int ERR_STREAM = 0x00A0000A;

    private static final int STREAM_HEADER = 1;
    private static final int STREAM_DATA = 2;
    private static final int STREAM_END = 100;

    private static final String KIND_LIVE = "live";
    private static final String KIND_PLAYBACK = "playback";
    private static final String KIND_TALK = "talk";

    private static final HPSClient sIns = new HPSClient();

    private boolean mInit = false;
    private boolean mDebug = false;
    private int mNextHandle = 1;
    private int mLastError = 0;
    private final Map<Integer, Session> mSessions = new HashMap<>();
    private final Map<Integer, Integer> mErrors = new HashMap<>();

    private static final class Session {
        PlainStream.Sender sender;
        String kind;
        Talk talk;
    }

    private static final class Target {
        String kind;
        String resource;
        PlainStream.Header header;
        int encodeType;
        long[][] records;
    }

    public static HPSClient getIns() {
        return sIns;
    }

    public synchronized boolean initLib(boolean debug) {
        mInit = true;
        mDebug = debug;
        return true;
    }

    /**
     * A new session handle, or -1 before initLib.
     */
    public synchronized int createSession() {
        if (!mInit) {
            mLastError = ERR_NOT_INIT;
            return -1;
        }
        int handle = mNextHandle++;
        mSessions.put(handle, new Session());
        mErrors.put(handle, 0);
        return handle;
    }

    /**
     * Stops the session if it still runs and forgets it.
     */
    public synchronized boolean destroySession(int sessionHandle) {
        Session session = mSessions.remove(sessionHandle);
        if (session == null) {
            return fail(sessionHandle, ERR_SESSION);
        }
        halt(session);
        return ok(sessionHandle);
    }

    /**
     * The last error of the session (also after destroySession), or of the last call that named
     * no known session.
     */
    public synchronized int getLastError(int sessionHandle) {
        Integer error = mErrors.get(sessionHandle);
        return error != null ? error : mLastError;
    }

    public synchronized boolean startRealPlay(int sessionHandle, HPSDataCallback callback, String url,
                                              String sessionExt) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        Target target = check(sessionHandle, session, callback, url, KIND_LIVE);
        if (target == null) {
            return false;
        }
        start(sessionHandle, session, target, -1, -1, callback);
        return ok(sessionHandle);
    }

    public synchronized boolean playbackByTime(int sessionHandle, HPSDataCallback callback, String url,
                                               String sessionExt, AbsTime startTime, AbsTime endTime) {
        return playbackBetween(sessionHandle, callback, url, toMillis(startTime), toMillis(endTime));
    }

    /**
     * Times as ISO 8601 text, e.g. 2019-03-05T10:00:00.000+08:00 (milliseconds and zone offset may
     * be left out; without an offset the default time zone applies).
     */
    public synchronized boolean playbackByTimeEx(int sessionHandle, HPSDataCallback callback, String url,
                                                 String sessionExt, String startTime, String endTime) {
        return playbackBetween(sessionHandle, callback, url, parseTime(startTime), parseTime(endTime));
    }

    // Playback of the URL between two times in milliseconds (negative: a time that could not be read).
    private boolean playbackBetween(int sessionHandle, HPSDataCallback callback, String url, long start, long end) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        Target target = check(sessionHandle, session, callback, url, KIND_PLAYBACK);
        if (target == null) {
            return false;
        }
        if (start < 0 || end < 0 || start >= end) {
            return fail(sessionHandle, ERR_TIME);
        }
        start(sessionHandle, session, target, start, end, callback);
        return ok(sessionHandle);
    }

    /**
     * Stops a started session; it can't be started again.
     */
    public synchronized boolean stop(int sessionHandle) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (session.sender == null && session.talk == null) {
            return fail(sessionHandle, ERR_STATE);
        }
        halt(session);
        return ok(sessionHandle);
    }

    public synchronized boolean pause(int sessionHandle) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (session.sender == null || !session.sender.isRunning() || session.sender.isPaused()) {
            return fail(sessionHandle, ERR_STATE);
        }
        session.sender.pauseSending();
        return ok(sessionHandle);
    }

    public synchronized boolean resume(int sessionHandle) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (session.sender == null || !session.sender.isRunning() || !session.sender.isPaused()) {
            return fail(sessionHandle, ERR_STATE);
        }
        session.sender.resumeSending();
        return ok(sessionHandle);
    }

    /**
     * Plays a playback faster (above 1) or slower (below 1).
     */
    public synchronized boolean changeRate(int sessionHandle, float rate) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (session.sender == null || session.sender.isLive() || !session.sender.isRunning()) {
            return fail(sessionHandle, ERR_STATE);
        }
        if (rate < 1f / 16 || rate > 16f) {
            return fail(sessionHandle, ERR_RATE);
        }
        session.sender.setRate(rate);
        return ok(sessionHandle);
    }

    public synchronized boolean startVoiceTalk(int sessionHandle, HPSVoiceDataCallBack callback, String url,
                                               String sessionExt) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (callback == null) {
            return fail(sessionHandle, ERR_PARAM);
        }
        if (session.sender != null || session.talk != null) {
            return fail(sessionHandle, ERR_STARTED);
        }
        Target target = parse(url);
        if (target == null) {
            return fail(sessionHandle, ERR_URL);
        }
        if (!KIND_TALK.equals(target.kind)) {
            return fail(sessionHandle, ERR_KIND);
        }
        session.kind = KIND_TALK;
        session.talk = new Talk(sessionHandle, target.encodeType, callback);
        session.talk.start();
        log("talk session " + sessionHandle + " started for " + target.resource);
        return ok(sessionHandle);
    }

    /**
     * The audio coding of a started talk session.
     */
    public synchronized boolean getAudioInfo(int sessionHandle, AudioParam audioParam) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (audioParam == null) {
            return fail(sessionHandle, ERR_PARAM);
        }
        if (session.talk == null || !session.talk.isRunning()) {
            return fail(sessionHandle, ERR_STATE);
        }
        audioParam.encodeType = session.talk.mEncodeType;
        return ok(sessionHandle);
    }

    /**
     * Sends coded microphone audio to the device of a started talk session.
     */
    public synchronized boolean sendVoiceData(int sessionHandle, byte[] data, int dataSize) {
        Session session = session(sessionHandle);
        if (session == null) {
            return false;
        }
        if (data == null || dataSize <= 0 || dataSize > data.length) {
            return fail(sessionHandle, ERR_PARAM);
        }
        if (session.talk == null || !session.talk.isRunning()) {
            return fail(sessionHandle, ERR_STATE);
        }
        session.talk.mReceived += dataSize;
        return ok(sessionHandle);
    }

    // ---- inside ----

    private Target check(int handle, Session session, Object callback, String url, String kind) {
        if (callback == null) {
            fail(handle, ERR_PARAM);
            return null;
        }
        if (session.sender != null || session.talk != null) {
            fail(handle, ERR_STARTED);
            return null;
        }
        Target target = parse(url);
        if (target == null) {
            fail(handle, ERR_URL);
            return null;
        }
        if (!kind.equals(target.kind)) {
            fail(handle, ERR_KIND);
            return null;
        }
        return target;
    }

    private void start(final int handle, Session session, Target target, long start, long end,
                       final HPSDataCallback callback) {
        session.kind = target.kind;
        session.sender = new PlainStream.Sender("HPS-session-" + handle, target.header, start, end,
                new PlainStream.Sink() {
                    @Override
                    public void onHeader(byte[] header) {
                        callback.onHPSStreamData(handle, STREAM_HEADER, header, header.length);
                    }

                    @Override
                    public void onPacket(byte[] packet) {
                        callback.onHPSStreamData(handle, STREAM_DATA, packet, packet.length);
                    }

                    @Override
                    public void onEnd() {
                        callback.onHPSStreamData(handle, STREAM_END, new byte[0], 0);
                    }

                    @Override
                    public void onFailure(RuntimeException e) {
                        Log.e(TAG, "session " + handle + " broke off", e);
                        synchronized (HPSClient.this) {
                            mErrors.put(handle, ERR_STREAM);
                        }
                        callback.onHPSException(handle, 1, ERR_STREAM);
                    }
                });
        session.sender.setRecords(target.records);
        session.sender.start();
        log(target.kind + " session " + handle + " started for " + target.resource);
    }

    private static void halt(Session session) {
        if (session.sender != null) {
            session.sender.halt();
        }
        if (session.talk != null) {
            session.talk.halt();
        }
    }

    private Target parse(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
        if (!"rtsp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getRawPath() == null) {
            return null;
        }
        String[] segments = uri.getRawPath().split("/");
        if (segments.length != 3 || !segments[0].isEmpty() || segments[1].isEmpty() || segments[2].isEmpty()) {
            return null;
        }
        Map<String, String> options = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int equal = pair.indexOf('=');
                if (equal <= 0) {
                    return null;
                }
                try {
                    options.put(pair.substring(0, equal), URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        Target target = new Target();
        target.kind = segments[1];
        target.resource = segments[2];
        try {
            PlainStream.Header header = new PlainStream.Header();
            header.width = options.containsKey("w") ? Integer.parseInt(options.get("w")) : 640;
            header.height = options.containsKey("h") ? Integer.parseInt(options.get("h")) : 360;
            header.fps = options.containsKey("fps") ? Integer.parseInt(options.get("fps")) : 25;
            if (options.containsKey("color")) {
                String color = options.get("color");
                if (color.length() != 6) {
                    return null;
                }
                header.color = 0xFF000000 | Integer.parseInt(color, 16);
            } else {
                // a mid-bright colour of its own for each resource
                header.color = 0xFF404040 + (target.resource.hashCode() & 0x7F7F7F);
            }
            header.audio = true;
            if (header.width < 16 || header.width > 4096 || header.height < 16 || header.height > 4096
                    || header.fps < 1 || header.fps > 60) {
                return null;
            }
            target.header = header;
            if (options.containsKey("rec")) {
                target.records = records(options.get("rec"));
                if (target.records == null) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        String audio = options.containsKey("audio") ? options.get("audio") : "g711u";
        switch (audio) {
            case "g711u":
                target.encodeType = 0xC001;
                break;
            case "g711a":
                target.encodeType = 0xC002;
                break;
            case "g722":
                target.encodeType = 0xC003;
                break;
            case "g726":
                target.encodeType = 0xC004;
                break;
            default:
                return null;
        }
        return target;
    }

    // The value of rec: "begin-end,begin-end" in epoch ms; null when a record is empty or out of order.
    private static long[][] records(String text) {
        String[] spans = text.isEmpty() ? new String[0] : text.split(",");
        long[][] records = new long[spans.length][];
        long last = Long.MIN_VALUE;
        for (int i = 0; i < spans.length; i++) {
            String[] ends = spans[i].split("-");
            if (ends.length != 2) {
                return null;
            }
            records[i] = new long[]{Long.parseLong(ends[0]), Long.parseLong(ends[1])};
            if (records[i][0] < last || records[i][0] >= records[i][1]) {
                return null;
            }
            last = records[i][1];
        }
        return records;
    }

    private static long toMillis(AbsTime time) {
        if (time == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
        try {
            return calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        String text = time.trim();
        // 2019-03-05T10:00:00Z and +08:00 become +0000 and +0800 for the Z pattern
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+0000";
        } else if (text.matches(".*[+-]\\d\\d:\\d\\d$")) {
            text = text.substring(0, text.length() - 3) + text.substring(text.length() - 2);
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            java.util.Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        return -1;
    }

    private Session session(int handle) {
        Session session = mSessions.get(handle);
        if (session == null) {
            mLastError = ERR_SESSION;
            if (mErrors.containsKey(handle)) {
                mErrors.put(handle, ERR_SESSION);
            }
        }
        return session;
    }

    private boolean fail(int handle, int error) {
        mLastError = error;
        if (mErrors.containsKey(handle)) {
            mErrors.put(handle, error);
        }
        log("session " + handle + " failed: 0x" + Integer.toHexString(error));
        return false;
    }

    private boolean ok(int handle) {
        mErrors.put(handle, 0);
        return true;
    }

    private void log(String message) {
        if (mDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * A talk session: device audio every 40 ms (320 bytes of G.711, 80 of G.722 or G.726) until
     * halted; the app's audio is counted.
     */
    private final class Talk extends Thread {
        private final int mHandle;
        private final int mEncodeType;
        private final HPSVoiceDataCallBack mCallback;
        private volatile boolean mRunning = true;
        private long mReceived = 0;

        Talk(int handle, int encodeType, HPSVoiceDataCallBack callback) {
            super("HPS-talk-" + handle);
            mHandle = handle;
            mEncodeType = encodeType;
            mCallback = callback;
            setDaemon(true);
        }

        boolean isRunning() {
            return mRunning;
        }

        void halt() {
            mRunning = false;
            interrupt();
        }

        @Override
        public void run() {
            byte[] audio = new byte[mEncodeType == 0xC001 || mEncodeType == 0xC002 ? 320 : 80];
            try {
                while (mRunning) {
                    mCallback.onHPSVoiceData(mHandle, STREAM_DATA, audio, audio.length);
                    Thread.sleep(40);
                }
            } catch (InterruptedException e) {
                mRunning = false;
            } catch (RuntimeException e) {
                mRunning = false;
                Log.e(TAG, "talk session " + mHandle + " broke off", e);
                synchronized (HPSClient.this) {
                    mErrors.put(mHandle, ERR_STREAM);
                }
                mCallback.onHPSVoiceException(mHandle, 1, ERR_STREAM);
            }
        }
    }
}
