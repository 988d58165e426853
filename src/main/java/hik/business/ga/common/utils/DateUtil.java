package hik.business.ga.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * A time in milliseconds (decimal text) shortened by how near it is: today only the time
     * ("14:05"), this year the day and time ("10-15 14:05"), else the full date ("2018-10-15
     * 14:05"). The time is 24-hour or 12-hour as the device is set.
     */
    public static String myGetSpecialDate(Context context, String millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(Long.parseLong(millis));
        Calendar now = Calendar.getInstance();
        String timePattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd " + timePattern;
        } else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd " + timePattern;
        } else {
            pattern = timePattern;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time.getTimeInMillis()));
    }
}
