package hik.business.ga.message.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the storage requests.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Now as an HTTP date, e.g. "Tue, 15 Oct 2019 09:57:09 GMT".
     */
    public static String getGmtTime() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
