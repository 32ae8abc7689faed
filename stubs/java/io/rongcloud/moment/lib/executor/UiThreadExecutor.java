package io.rongcloud.moment.lib.executor;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the moment SDK's main-thread executor. */
public class UiThreadExecutor {
    public static void runTask(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
