/*
 * Turns a month number from 1 to 12, such as TimeUtils.getDateMonth returns, into its three-letter
 * English name.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

/**
 * Short English month names, as shown under the day on one's own moments page.
 */
public class Month {
    private static final String[] NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** The name of the month 1 to 12. */
    public static String valueOf(int month) {
        // The index is shifted by one, so 1 gives "Jan". A value of 0 or 13 throws
        // ArrayIndexOutOfBoundsException.
        return NAMES[month - 1];
    }
}
