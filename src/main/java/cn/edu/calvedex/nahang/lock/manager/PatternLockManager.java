package cn.edu.calvedex.nahang.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the pattern lock's settings: whether unlocking is allowed and the count of wrong patterns.
 */
public class PatternLockManager {
    private static final String PREFS = "pattern_lock";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setIsAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean("is_allowed", allowed).apply();
    }

    public static void setErrorCount(Context context, int count) {
        prefs(context).edit().putInt("error_count", count).apply();
    }
}
