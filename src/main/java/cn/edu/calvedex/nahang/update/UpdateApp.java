/*
 * Compares the first app version in the feature configuration with the installed version code, and
 * passes the result to the callback synchronously on the calling thread.
 */
package cn.edu.calvedex.nahang.update;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

import java.util.List;

/**
 * Looks for a version of the app newer than the one installed.
 */
public class UpdateApp {

    /** Hands on the newest version when it is newer than the installed one, else null; with no callback it does nothing. */
    public static void checkUpdate(Context context, SimpleResultCallback<AppVersionInfo> callback) {
        if (callback == null) {
            return;
        }
        List<AppVersionInfo> versions = FeatureConfigManager.getInstance().getAppVersionInfos();
        // The first entry is taken as the newest; an empty list gives null.
        AppVersionInfo newest = versions.isEmpty() ? null : versions.get(0);
        // Example: with installed version 12, an entry with code 13 is passed on, while an entry
        // with code 12 passes null.
        callback.onSuccess(newest != null && newest.getVersionCode() > installedVersionCode(context) ? newest : null);
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any entry with a positive code is passed
            // on.
            return 0;
        }
    }
}
