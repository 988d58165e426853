package hik.common.isms.basic.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts in the default time zone. The method names give the pattern: yyyyMMdd is
 * the day as yyyy-MM-dd (the day folders of the local captures), "Df" the displayed date with
 * slashes, HHmmss8 the eight characters HH:mm:ss.
 */
public class DateTimeUtil {

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_DAY_DISPLAY = "yyyy/MM/dd";
    private static final String PATTERN_DAY_DISPLAY_US = "MM/dd/yyyy";
    private static final String PATTERN_TIME = "HH:mm:ss";

    private DateTimeUtil() {
    }

    /**
     * Parses a day such as "2019-03-28"; null when the text is null or not such a day.
     */
    public static Date parseByyyyyMMdd(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The day as "2019/03/28".
     */
    public static String formatByyyyyMMdd2Df(Date date) {
        return new SimpleDateFormat(PATTERN_DAY_DISPLAY, Locale.ENGLISH).format(date);
    }

    /**
     * The day as "03/28/2019".
     */
    public static String formatByMMddyyyyDf(Date date) {
        return new SimpleDateFormat(PATTERN_DAY_DISPLAY_US, Locale.ENGLISH).format(date);
    }

    /**
     * The time of day as "13:05:09".
     */
    public static String formatByHHmmss8(Date date) {
        return new SimpleDateFormat(PATTERN_TIME, Locale.ENGLISH).format(date);
    }
}
