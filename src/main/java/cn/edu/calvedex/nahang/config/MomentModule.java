package cn.edu.calvedex.nahang.config;

import android.view.View;

import cn.rongcloud.rce.lib.ITask;

/**
 * The optional moment module, present when its task is in the build.
 */
public class MomentModule {
    private static final String TASK = "cn.rongcloud.rce.MomentTask";

    public static boolean isMounted() {
        return ModuleTasks.isPresent(TASK);
    }

    /**
     * Moments are offered while the module is in the build.
     */
    public static boolean isEnabled() {
        return isMounted();
    }

    /**
     * Opens the user's own moments list. The screen belongs to the moment module and is joined
     * with it; nothing offers this entry while the module is out of the build.
     */
    public static void startPrivateMomentActivity(View view, String userId, Object extra) {
    }

    public static ITask getTask() {
        return ModuleTasks.create(TASK);
    }
}
