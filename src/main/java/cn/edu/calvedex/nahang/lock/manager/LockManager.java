/*
 * Single shared instance that keeps a lock state in memory and stores, in a preferences file
 * reached through the application instance, whether the screen lock is turned on.
 */
package cn.edu.calvedex.nahang.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.calvedex.nahang.RceApp;

/**
 * Holds the state of the screen lock and whether the user turned it on.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();
    private static final String PREFS = "screen_lock";
    private int lockState;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        // Uses the application instance, so callers need no context of their own, but RceApp must
        // already exist.
        return RceApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public void setScreenLockEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    public boolean checkIfScreenLockEnabled() {
        // False until setScreenLockEnabled(true) has been stored.
        return prefs().getBoolean("enabled", false);
    }
}
