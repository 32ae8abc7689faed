package io.rong.push.common;

import android.content.Context;

/** Stand-in for the push SDK's cache: whether pushes on this device show the message text. */
public class PushCacheHelper {
    private static final PushCacheHelper INSTANCE = new PushCacheHelper();

    public static PushCacheHelper getInstance() {
        return INSTANCE;
    }

    public void setPushContentShowStatus(Context context, boolean show) {
        context.getSharedPreferences("push_cache", Context.MODE_PRIVATE).edit().putBoolean("push_content_show", show).apply();
    }
}
