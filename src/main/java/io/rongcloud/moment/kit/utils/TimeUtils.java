/*
 * Turns epoch-millisecond times into the texts the moment screens show: relative ages for feeds,
 * time or date for conversation entries, any date pattern kept in a string resource, and the
 * 1-to-12 month number that Month.valueOf expects.
 */
package io.rongcloud.moment.kit.utils;

import android.content.Context;
import android.text.format.DateUtils;

import io.rongcloud.moment.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time texts of the moment screens.
 */
public class TimeUtils {

    /** "just now", minutes or hours ago, "yesterday", else the date. */
    public static String getMomentTimeFormat(long time, Context context) {
        long passed = System.currentTimeMillis() - time;
        // A time in the future gives a negative difference and also counts as "just now".
        if (passed < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.rc_moment_just_now);
        } else if (passed < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.rc_moment_minutes_ago, passed / DateUtils.MINUTE_IN_MILLIS);
        } else if (DateUtils.isToday(time)) {
            return context.getString(R.string.rc_moment_hours_ago, passed / DateUtils.HOUR_IN_MILLIS);
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return context.getString(R.string.rc_moment_yesterday);
        }
        return formatDate(context, time, R.string.rc_moment_time_format_date);
    }

    /** The time of today's messages, else the date with the time. */
    public static String getConversationFormatDate(long time, Context context) {
        return formatDate(context, time, DateUtils.isToday(time)
                ? R.string.rc_moment_time_format_time : R.string.rc_moment_time_format_date_time);
    }

    /** The time in the date pattern held by the string resource. */
    public static String formatDate(Context context, long time, int formatStringRes) {
        // A new SimpleDateFormat is made on every call with the default locale. No formatter
        // instance is shared between calls.
        return new SimpleDateFormat(context.getString(formatStringRes)).format(new Date(time));
    }

    /** The month of the time, 1 to 12. */
    public static int getDateMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, so the +1 makes January 1 and December 12.
        return calendar.get(Calendar.MONTH) + 1;
    }
}
