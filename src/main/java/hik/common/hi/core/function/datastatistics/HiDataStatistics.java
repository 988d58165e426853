package hik.common.hi.core.function.datastatistics;

import android.content.Context;
import android.os.SystemClock;

import com.gxlog.GLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics of the modules: single events and timed events (e.g. how long the preview
 * page was on screen). There is no statistics service on the platform, so each event is written
 * to the log with its count or its duration.
 */
public class HiDataStatistics {
    private static final String TAG = "HiDataStatistics";

    /**
     * How often each single event happened since the app started.
     */
    private final Map<String, Integer> eventCounts = new HashMap<>();
    /**
     * Start time (elapsed real time, ms) of each timed event that is running.
     */
    private final Map<String, Long> eventStartTimes = new HashMap<>();

    private static class InstanceHolder {
        private static final HiDataStatistics INSTANCE = new HiDataStatistics();
    }

    public static HiDataStatistics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HiDataStatistics() {
    }

    /**
     * Counts one event.
     */
    public synchronized void logEvent(Context context, String eventId) {
        Integer count = eventCounts.get(eventId);
        count = count == null ? 1 : count + 1;
        eventCounts.put(eventId, count);
        GLog.i(TAG, "event " + eventId + " count " + count + " (" + contextName(context) + ")");
    }

    /**
     * Starts the clock of a timed event. When the event is already running, restart decides
     * whether the clock starts again or keeps the first start.
     */
    public synchronized void onEventStart(Context context, String eventId, Map<String, String> attributes,
                                          boolean restart) {
        if (eventStartTimes.containsKey(eventId) && !restart) {
            return;
        }
        eventStartTimes.put(eventId, SystemClock.elapsedRealtime());
        GLog.i(TAG, "event " + eventId + " start" + attributesText(attributes)
                + " (" + contextName(context) + ")");
    }

    /**
     * Stops the clock of a timed event and logs how long it ran. An event that was not started is
     * ignored.
     */
    public synchronized void onEventEnd(Context context, String eventId, Map<String, String> attributes) {
        Long start = eventStartTimes.remove(eventId);
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        GLog.i(TAG, "event " + eventId + " end, duration " + duration + " ms" + attributesText(attributes)
                + " (" + contextName(context) + ")");
    }

    private static String contextName(Context context) {
        return context == null ? "no context" : context.getClass().getSimpleName();
    }

    private static String attributesText(Map<String, String> attributes) {
        return attributes == null || attributes.isEmpty() ? "" : " " + attributes;
    }
}
