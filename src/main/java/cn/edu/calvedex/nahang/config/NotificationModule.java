/*
 * Keeps a running badge count in a private preferences file: initBadger resets it to zero and each
 * applyPushCount call adds one.
 */
package cn.edu.calvedex.nahang.config;

import android.content.Context;

/**
 * Keeps the count of notifications that arrived for the launcher badge.
 */
public class NotificationModule {
    private static final String PREFS = "notification_badge";
    private static final String COUNT = "count";

    public static void initBadger(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(COUNT, 0).apply();
    }

    public static void applyPushCount(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing value counts as zero, so a first call before any initBadger stores 1.
        prefs.edit().putInt(COUNT, prefs.getInt(COUNT, 0) + 1).apply();
    }
}
