/*
 * Keeps the application context of whatever context it is given in a static field, so no Activity
 * is held there.
 */
package cn.edu.calvedex.nahang.update;

import android.content.Context;

/**
 * Keeps the application context that the update check uses.
 */
public class UpdateService {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
