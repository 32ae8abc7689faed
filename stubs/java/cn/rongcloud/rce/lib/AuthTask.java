package cn.rongcloud.rce.lib;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.State;

/**
 * Stand-in for the SDK's login: checks the account and password against the stand-in data's
 * "accounts", counts wrong passwords (the account locks after the last allowed one), issues a
 * session cookie and connects the IM stand-in.
 */
public class AuthTask {
    static final int MAX_RETRY = 5;
    static final long LOCK_MILLIS = 10 * 60 * 1000L;
    private static final AuthTask INSTANCE = new AuthTask();
    private final List<LoginStateObserver> observers = new ArrayList<>();
    private ITask.ReLoginType reLoginType;
    private LoginStatus.LOGIN_STATUS loginStatus = LoginStatus.LOGIN_STATUS.online;

    public interface LoginStateObserver {
        void onLoginSuccess();

        void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo);

        void onInactive();

        void onReLogin(ITask.ReLoginType reLoginType);

        void onConnectSuccess();
    }

    public static AuthTask getInstance() {
        return INSTANCE;
    }

    public void addLoginStateObserver(LoginStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeLoginStateObserver(LoginStateObserver observer) {
        observers.remove(observer);
    }

    public void clearLoginStateObserver() {
        observers.clear();
    }

    public ITask.ReLoginType getReLoginType() {
        return reLoginType;
    }

    public void clearReloginType() {
        reLoginType = null;
    }

    public void login(String account, String password, LoginStatus.LOGIN_STATUS status) {
        JsonObject entry = State.find("accounts", "account", account);
        long now = System.currentTimeMillis();
        if (entry == null) {
            fail(RceErrorCode.USER_NOT_FOUND, null);
        } else if (State.bool(entry, "disabled")) {
            post(() -> {
                for (LoginStateObserver observer : new ArrayList<>(observers)) {
                    observer.onInactive();
                }
            });
        } else if (entry.has("lockedUntil") && entry.get("lockedUntil").getAsLong() > now) {
            fail(RceErrorCode.USER_ACCOUNT_LOCKED, new LoginInfo(0, entry.get("lockedUntil").getAsLong() - now));
        } else if (!password.equals(State.string(entry, "password"))) {
            int failures = State.integer(entry, "failures", 0) + 1;
            if (failures >= MAX_RETRY) {
                entry.addProperty("failures", 0);
                entry.addProperty("lockedUntil", now + LOCK_MILLIS);
                fail(RceErrorCode.USER_ACCOUNT_LOCKED, new LoginInfo(0, LOCK_MILLIS));
            } else {
                entry.addProperty("failures", failures);
                fail(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH, new LoginInfo(MAX_RETRY - failures, 0));
            }
        } else {
            entry.addProperty("failures", 0);
            String userId = State.string(entry, "userId");
            String cookie = "rce_token=" + UUID.randomUUID();
            State.object("sessions").addProperty(cookie, userId);
            CacheTask.getInstance().saveLogin(userId, cookie);
            loginStatus = status;
            RongIMClient.getInstance().connectAs(userId);
            post(() -> {
                TaskManager.loginSuccess(userId);
                for (LoginStateObserver observer : new ArrayList<>(observers)) {
                    observer.onLoginSuccess();
                }
                for (LoginStateObserver observer : new ArrayList<>(observers)) {
                    observer.onConnectSuccess();
                }
                EventBus.getDefault().post(new Event.LoginStatusEvent(status));
            });
        }
    }

    /** The status the user chose at login: online, or offline (hidden from others). */
    public LoginStatus.LOGIN_STATUS getLoginStatuses() {
        return loginStatus;
    }

    /** Sets a new password when the old one matches; the account no longer has its first password. */
    public void changePassword(String account, String oldPassword, String newPassword, SimpleResultCallback<Boolean> callback) {
        JsonObject entry = State.find("accounts", "account", account);
        if (entry == null || !oldPassword.equals(State.string(entry, "password"))) {
            callback.onFail(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH);
            return;
        }
        entry.addProperty("password", newPassword);
        entry.addProperty("pwdSecurity", 1);
        callback.onSuccess(true);
    }

    /**
     * The stand-in server ends the user's sessions (expired login, password changed elsewhere,
     * account disabled) and tells the connected client, whose observers hear onReLogin.
     */
    public void endSessions(String userId, ITask.ReLoginType type) {
        State.object("sessions").entrySet().removeIf(e -> userId.equals(e.getValue().getAsString()));
        if (userId.equals(CacheTask.getInstance().getUserId())) {
            reLoginType = type;
            RongIMClient.getInstance().connectAs(null);
            post(() -> {
                for (LoginStateObserver observer : new ArrayList<>(observers)) {
                    observer.onReLogin(type);
                }
            });
        }
    }

    /** Reconnects with the cached user. */
    public void loginWithCache() {
        String userId = CacheTask.getInstance().getUserId();
        if (userId.equals(State.string(State.object("sessions"), CacheTask.getInstance().getCookie()))) {
            RongIMClient.getInstance().connectAs(userId);
            TaskManager.loginSuccess(userId);
        } else {
            endSessions(userId, ITask.ReLoginType.TYPE_LOGIN_EXPIRED);
        }
    }

    private void fail(RceErrorCode code, LoginInfo info) {
        post(() -> {
            for (LoginStateObserver observer : new ArrayList<>(observers)) {
                observer.onLoginFailure(code, info);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
