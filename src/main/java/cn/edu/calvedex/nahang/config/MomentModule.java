/*
 * Checks for and creates the moment module's task by class name, tells whether moments can be
 * used, and opens a user's private moment list by class name. Because the activity is named only
 * as a string, this class compiles whether or not the moment module is in the build.
 */
package cn.edu.calvedex.nahang.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

/**
 * The optional moment module, present when its task is in the build.
 */
public class MomentModule {
    private static final String TASK = "cn.rongcloud.rce.MomentTask";
    private static final String PRIVATE_MOMENT_ACTIVITY = "io.rongcloud.moment.kit.activity.PrivateMomentListActivity";

    public static boolean isMounted() {
        return ModuleTasks.isPresent(TASK);
    }

    public static ITask getTask() {
        return ModuleTasks.create(TASK);
    }

    /** Mounted, and the configuration names a moment server. */
    public static boolean isEnabled() {
        // isMounted is tested first, so the configuration is read only when the module class
        // exists.
        return isMounted() && !TextUtils.isEmpty(FeatureConfigManager.getInstance().getMomentUrl());
    }

    /** Opens the moments page of the user; extras (may be null) go along. */
    public static void startPrivateMomentActivity(View view, String userId, Bundle extras) {
        Intent intent = new Intent();
        // Naming the class by string means a missing module shows up only when startActivity runs,
        // so isEnabled is the check to make before calling this.
        intent.setClassName(view.getContext(), PRIVATE_MOMENT_ACTIVITY);
        intent.putExtra("user_id", userId);
        if (extras != null) {
            // putExtras runs after user_id is put, so a "user_id" key inside extras replaces the
            // given userId.
            intent.putExtras(extras);
        }
        view.getContext().startActivity(intent);
    }
}
