package cn.rongcloud.rce.lib;

import com.google.gson.JsonObject;

import standin.State;

/**
 * Stand-in for the SDK's setting task: the server's copy of the logged-in user's notification
 * quiet hours, in the stand-in data's "settings". Quiet hours of a whole day (1439 minutes or
 * more) mean that notifications are off.
 */
public class SettingTask {
    private static final SettingTask INSTANCE = new SettingTask();
    private static final int WHOLE_DAY = 1439;

    public static SettingTask getInstance() {
        return INSTANCE;
    }

    private JsonObject settings() {
        String me = CacheTask.getInstance().getUserId();
        JsonObject entry = State.find("settings", "userId", me);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("userId", me);
            State.array("settings").add(entry);
        }
        return entry;
    }

    public void getNeedNotify(SimpleResultCallback<Boolean> callback) {
        callback.onSuccess(getQuietHoursSpan() < WHOLE_DAY);
    }

    /** A null start with a span of 0 removes the quiet hours. */
    public void updateNotificationQuiteHours(String startTime, int spanMinutes) {
        JsonObject settings = settings();
        settings.addProperty("quietStart", startTime);
        settings.addProperty("quietSpan", spanMinutes);
    }

    /** The start ("HH:MM:SS") of the quiet hours, or null when there are none. */
    public String getQuietHoursStart() {
        return State.string(settings(), "quietStart");
    }

    public int getQuietHoursSpan() {
        return State.integer(settings(), "quietSpan", 0);
    }
}
