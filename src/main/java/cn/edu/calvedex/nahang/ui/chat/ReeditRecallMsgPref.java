/*
 * A static store backed by one private SharedPreferences file. init must run before saveMsg. Each
 * key is the uid and message id joined by an underscore; for example, "abc" and 42 give "abc_42".
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The texts of the user's recalled messages, kept so that they can be edited again: by the
 * message's UId and local id.
 */
public class ReeditRecallMsgPref {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used, so the store does not hold on to the activity or
        // service that called init.
        prefs = context.getApplicationContext().getSharedPreferences("rce_reedit_recall_msg", Context.MODE_PRIVATE);
    }

    public static void saveMsg(String uid, String text, int messageId) {
        // apply writes to disk in the background, and the value can be read in memory at once.
        prefs.edit().putString(uid + "_" + messageId, text).apply();
    }

    /** The recalled text, or null when none was kept. */
    public static String getMsg(String uid, int messageId) {
        // Before init has run, this returns null instead of reading.
        return prefs == null ? null : prefs.getString(uid + "_" + messageId, null);
    }
}
