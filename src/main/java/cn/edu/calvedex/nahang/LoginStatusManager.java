/*
 * Turns session-loss signals into a forced return to MainActivity. init subscribes to AuthTask
 * login-state changes and also registers an activity-create listener with
 * ActivityLifecycleManager, so a re-login reason still pending when a new activity is created gets
 * handled then. reLogin picks a message and clears caches for the password-change and
 * disabled-account cases. reLoginDialog then clears the pending reason and restarts MainActivity
 * in a fresh task from the newest usable tracked activity.
 */
package cn.edu.calvedex.nahang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;

public class LoginStatusManager {
    private static final String TAG = LoginStatusManager.class.getSimpleName();

    public void init(Context context) {
        // The context captured here is used later to load message strings when events arrive.
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                RceLog.i(TAG, "onLoginSuccess");
            }

            @Override
            public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
                RceLog.e(TAG, "onLoginFailure: " + rceErrorCode);
            }

            // A deactivated user goes straight to reLoginDialog, so caches are not cleared and the
            // login-expired time window does not apply.
            @Override
            public void onInactive() {
                RceLog.e(TAG, "onInactive");
                String message = context.getResources().getString(R.string.rce_user_disabled);
                reLoginDialog(message);
            }

            @Override
            public void onReLogin(ITask.ReLoginType reLoginType) {
                RceLog.e(TAG, "onReLogin: " + reLoginType);
                reLogin(context, reLoginType);
            }

            @Override
            public void onConnectSuccess() {

            }
        });
        ActivityLifecycleManager.getInstance().registerActivityCreateCallback(new ActivityLifecycleManager.IActivityCreateCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // This check runs on every activity creation. A pending re-login reason wins;
                // otherwise a blocked account is treated as disabled. Once reLoginDialog clears
                // the reason, later creations trigger again only while the account stays blocked.
                if (AuthTask.getInstance().getReLoginType() != null) {
                    reLogin(context, AuthTask.getInstance().getReLoginType());
                } else {
                    if (IMTask.getInstance().isAccountBlocked()) {
                        reLogin(context,ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
                    }
                }
            }
        });
    }

    private void reLogin(Context context, ITask.ReLoginType reLoginType) {
        String message = "";
        // Only password change and disabled account wipe cached data. Any other type leaves the
        // message empty and still goes on to reLoginDialog.
        switch (reLoginType) {
            case TYPE_LOGIN_EXPIRED:
                message = context.getResources().getString(R.string.rce_login_expired);
                break;
            case TYPE_NOT_LOGIN:
                message = context.getResources().getString(R.string.rce_not_login);
                break;
            case TYPE_PASSWORD_CHANGED:
                CacheTask.getInstance().clearAllCache();
                message = context.getResources().getString(R.string.rce_password_reset);
                break;
            case TYPE_ACCOUNT_DISABLE:
                CacheTask.getInstance().clearAllCache();
                message = context.getResources().getString(R.string.rce_account_forbidden);
                break;
            default:
                break;
        }
        if (reLoginType == ITask.ReLoginType.TYPE_LOGIN_EXPIRED) {
            //登录过期时，如果刚收到用户类型变更（2秒内），不弹出重新登录
            long timeMillis = System.currentTimeMillis();
            // Example: if the user type change was received 1500 ms ago, result is 1500 and the
            // expiry is ignored; at 2500 ms the dialog path runs. This early return does not clear
            // the pending reason, so the next activity creation tries again.
            long result = timeMillis - DevicesManagerTask.receiveUserTypeTime;
            if (result < 2000L) {
                return;
            }
        }
        reLoginDialog(message);
    }

    /**
     * Nothing happens when no activity is tracked. If the newest activity is finishing, the one
     * before it launches the intent instead. CLEAR_TASK together with NEW_TASK clears the existing
     * task and starts MainActivity as its new root. The message is only logged, and only when no
     * activity can be used.
     */
    private void reLoginDialog(String message) {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity != null) {
            Activity mainActivity = activity;
            if (mainActivity.isFinishing()) {
                mainActivity = ActivityLifecycleManager.getInstance().getPreviousActivity();
            }
            if (mainActivity != null) {
                // The pending reason is cleared only when a launch is about to happen, so with no
                // usable activity it stays pending for the next activity creation.
                AuthTask.getInstance().clearReloginType();
                Log.e(TAG, "reLoginDialog: ----------------" );
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(intent);
            } else {
                RceLog.e(TAG, "No activity is found: " + message);
            }
        }
    }

}
