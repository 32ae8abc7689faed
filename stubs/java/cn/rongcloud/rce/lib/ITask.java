package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Stand-in for the SDK's task base: TaskManager calls onInit once, onLoginSuccess and
 * onConnectSuccess after each login, and onLogout on logout.
 */
public abstract class ITask {

    public enum ReLoginType {
        TYPE_LOGIN_EXPIRED,
        TYPE_NOT_LOGIN,
        TYPE_PASSWORD_CHANGED,
        TYPE_ACCOUNT_DISABLE
    }

    protected void onInit(Context context, TaskDispatcher dispatcher) {
    }

    protected void onLogout() {
    }

    public void onLoginSuccess(String userId, StaffInfo staffInfo) {
    }

    public void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
    }

    public void onConnectSuccess(String userId) {
    }

    protected void onRefreshFeatureConfig(ConfigInfo configInfo) {
    }
}
