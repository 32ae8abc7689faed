package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's login cache: the logged-in user and the session cookie that the stand-in
 * server issued are kept in preferences, and each lookup reads the stand-in state.
 */
public class CacheTask {
    private static final CacheTask INSTANCE = new CacheTask();
    private static final String PREFS = "rce_cache";
    private static final String USER_ID = "user_id";
    private static final String COOKIE = "cookie";
    private static final String LOGIN_RECORD = "login_record_";
    private static final String DEBUG_MODE = "debug_mode";

    public static CacheTask getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return State.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void saveLogin(String userId, String cookie) {
        prefs().edit().putString(USER_ID, userId).putString(COOKIE, cookie).commit();
    }

    public String getUserId() {
        return prefs().getString(USER_ID, "");
    }

    public String getCookie() {
        return prefs().getString(COOKIE, "");
    }

    /** Valid while the stand-in server still knows the cached session. */
    public void isCacheValid(SimpleResultCallback<Boolean> callback) {
        String cookie = getCookie();
        boolean valid = !TextUtils.isEmpty(getUserId())
                && getUserId().equals(State.string(State.object("sessions"), cookie));
        callback.onSuccess(valid);
    }

    public void clearAllCache() {
        prefs().edit().remove(USER_ID).remove(COOKIE).commit();
    }

    public void saveLoginRecord() {
        prefs().edit().putBoolean(LOGIN_RECORD + getUserId(), true).commit();
    }

    public boolean isLoginRecord() {
        return prefs().getBoolean(LOGIN_RECORD + getUserId(), false);
    }

    /** Debug mode of this device, opened from the about screen. */
    public boolean isDebugMode() {
        return prefs().getBoolean(DEBUG_MODE, false);
    }

    public void cacheDebugMode(boolean debug) {
        prefs().edit().putBoolean(DEBUG_MODE, debug).commit();
    }

    /** 0 while the account still has its first, unchanged password. */
    public int getPwdSecurity() {
        return State.integer(State.find("accounts", "userId", getUserId()), "pwdSecurity", 1);
    }

    /** Whether this account may see other people's mobile numbers. */
    public boolean getMobileAccess() {
        return State.bool(State.find("accounts", "userId", getUserId()), "mobileAccess");
    }

    public StaffInfo getMyStaffInfo() {
        JsonObject staff = State.find("staff", "id", getUserId());
        return staff == null ? null : new StaffInfo(staff);
    }

    /** The account name the user logged in with. */
    public String getCode() {
        return State.string(State.find("accounts", "userId", getUserId()), "account");
    }

    public String getDeviceId() {
        return Settings.Secure.getString(State.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Keeps the keyword as the newest entry of t_search_record, once. */
    public void saveToSearchHistoryDb(String keyword) {
        android.database.sqlite.SQLiteDatabase db = TaskManager.getInstance().getDispatcher().getDbHelper().database();
        db.delete("t_search_record", "key_word = ?", new String[]{keyword});
        db.execSQL("INSERT INTO t_search_record (key_word) VALUES (?)", new Object[]{keyword});
    }

    /** The newest keywords of t_search_record, at most max. */
    public void getSearchHistory(int max, SimpleResultCallback<List<String>> callback) {
        List<String> keywords = new ArrayList<>();
        try (Cursor cursor = TaskManager.getInstance().getDispatcher().getDbHelper().database()
                .rawQuery("SELECT key_word FROM t_search_record ORDER BY rowid DESC LIMIT ?", new String[]{String.valueOf(max)})) {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        }
        callback.onSuccess(keywords);
    }
}
