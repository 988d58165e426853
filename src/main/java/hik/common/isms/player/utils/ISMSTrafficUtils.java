package hik.common.isms.player.utils;

import android.support.annotation.Keep;

import java.util.Locale;

/**
 * Texts for the network speed display.
 */
@Keep
public final class ISMSTrafficUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    private ISMSTrafficUtils() {
    }

    /**
     * Bytes of the last second as a speed, e.g. 512B/s, 12.5KB/s, 1.2MB/s.
     */
    public static String getCurrentTraffic(long bytesPerSecond) {
        if (bytesPerSecond < KB) {
            return String.format(Locale.US, "%dB/s", Math.max(0, bytesPerSecond));
        } else if (bytesPerSecond < MB) {
            return String.format(Locale.US, "%.1fKB/s", (double) bytesPerSecond / KB);
        }
        return String.format(Locale.US, "%.1fMB/s", (double) bytesPerSecond / MB);
    }

    /**
     * Bytes so far, e.g. 512B, 12.50KB, 3.25MB, 1.02GB.
     */
    public static String getTotalTraffic(long bytes) {
        if (bytes < KB) {
            return String.format(Locale.US, "%dB", Math.max(0, bytes));
        } else if (bytes < MB) {
            return String.format(Locale.US, "%.2fKB", (double) bytes / KB);
        } else if (bytes < GB) {
            return String.format(Locale.US, "%.2fMB", (double) bytes / MB);
        }
        return String.format(Locale.US, "%.2fGB", (double) bytes / GB);
    }
}
