/*
 * Static helpers over one private preferences file holding the saved pattern string, an allowed
 * flag and a wrong-pattern count, each written with apply so the write finishes in the background.
 */
package cn.edu.calvedex.nahang.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the pattern lock's settings: the pattern (the dots in the order drawn), whether unlocking
 * is allowed and the count of wrong patterns.
 */
public class PatternLockManager {
    private static final String PREFS = "pattern_lock";
    private static final String PATTERN = "pattern";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setIsAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean("is_allowed", allowed).apply();
    }

    public static void setErrorCount(Context context, int count) {
        prefs(context).edit().putInt("error_count", count).apply();
    }

    /** Pattern unlock is on while a pattern is set. */
    public static boolean isEnabled(Context context) {
        // Tests only that the key exists; setPattern removes the key for null, and that is what
        // makes this false again.
        return prefs(context).contains(PATTERN);
    }

    /** Sets the pattern; null turns pattern unlock off. */
    public static void setPattern(Context context, String pattern) {
        if (pattern == null) {
            prefs(context).edit().remove(PATTERN).apply();
        } else {
            // Stored as the digits of the dots in the order they were tapped, such as "1478" from
            // PatternLockManageActivity.
            prefs(context).edit().putString(PATTERN, pattern).apply();
        }
    }
}
