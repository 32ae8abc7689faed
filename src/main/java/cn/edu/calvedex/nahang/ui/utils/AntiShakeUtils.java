/*
 * Keeps, per key, the time of the last tap on the elapsed-realtime clock and treats a tap as a
 * repeat when it comes within 500 ms of the previous one.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against double taps that would open the same screen twice.
 */
public class AntiShakeUtils {
    private static final long INTERVAL = 500;
    private static final Map<String, Long> lastTimes = new HashMap<>();

    /**
     * True when the same key was tapped less than half a second ago; the caller then skips the tap.
     */
    public static synchronized boolean check(String key) {
        long now = SystemClock.elapsedRealtime();
        // Every tap is stored, repeats too, so taps 400 ms apart are all rejected after the first.
        // Keys are never removed.
        Long last = lastTimes.put(key, now);
        return last != null && now - last < INTERVAL;
    }
}
