package hik.common.isms.vmslogic;

import hik.common.isms.hpsclient.AbsTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time conversions between the platform's time text yyyy-MM-dd'T'HH:mm:ss.SSSZ (e.g.
 * 2019-03-05T10:00:00.000+0800), Calendar, milliseconds and the streaming client's AbsTime.
 * Calendars and AbsTime are in the default time zone.
 */
public class CalendarUtil {
    private static final String PLATFORM_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private CalendarUtil() {
    }

    /**
     * @return the time as platform text, null for a null calendar
     */
    public static String calendarToyyyy_MM_dd_T_HH_mm_SSSZ(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat(PLATFORM_TIME_FORMAT, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * @return the calendar of the platform text, null when the text can't be read
     */
    public static Calendar yyyy_MM_dd_T_HH_mm_SSSZToCalendar(String time) {
        Date date = parse(time);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * @return milliseconds of the platform text, 0 when the text can't be read
     */
    public static long yyyy_MM_dd_T_HH_mm_SSSZToLong(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * @return the platform text as AbsTime, null when the text can't be read
     */
    public static AbsTime yyyy_MM_dd_T_HH_mm_SSSZToABSTime(String time) {
        return calendarToABS(yyyy_MM_dd_T_HH_mm_SSSZToCalendar(time));
    }

    /**
     * @return the calendar's wall-clock time (month 1 to 12), null for a null calendar
     */
    public static AbsTime calendarToABS(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        AbsTime absTime = new AbsTime();
        absTime.year = calendar.get(Calendar.YEAR);
        absTime.month = calendar.get(Calendar.MONTH) + 1;
        absTime.day = calendar.get(Calendar.DAY_OF_MONTH);
        absTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        absTime.minute = calendar.get(Calendar.MINUTE);
        absTime.second = calendar.get(Calendar.SECOND);
        return absTime;
    }

    /**
     * Default start of a record search: today 00:00:00.000
     */
    public static Calendar getDefaultStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * @param time milliseconds of any moment of a day
     * @return milliseconds of that day's 23:59:59.999
     */
    public static long getCurDayEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PLATFORM_TIME_FORMAT, Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
