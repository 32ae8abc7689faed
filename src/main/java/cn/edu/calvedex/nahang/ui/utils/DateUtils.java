/*
 * Formats dates for display with the device's default locale and time zone.
 */
package cn.edu.calvedex.nahang.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the screens show them.
 */
public class DateUtils {

    /**
     * The time a new scheduled notice proposes: the next full hour.
     */
    public static String getDefaultNewScheduleTime() {
        Calendar calendar = Calendar.getInstance();
        // Adding an hour and then zeroing the minutes rounds up: 14:20 and 14:00 both give 15:00,
        // never the current hour. Seconds stay, but the pattern drops them.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime());
    }
}
