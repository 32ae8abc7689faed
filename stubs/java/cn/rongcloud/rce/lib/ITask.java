package cn.rongcloud.rce.lib;

import android.content.Context;

/** Stand-in for the SDK's task base: TaskManager calls onInit once and onLogout on logout. */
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
}
