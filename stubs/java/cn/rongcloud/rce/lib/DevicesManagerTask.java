package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's device manager: the logged-in user's multi-device settings, from the
 * stand-in data's "deviceSettings" ({userId, name, value}).
 */
public class DevicesManagerTask {
    private static final DevicesManagerTask INSTANCE = new DevicesManagerTask();
    /** When the last change of the user's type arrived, in epoch milliseconds. */
    public static long receiveUserTypeTime;
    /** Whether the phone still notifies while the user's computer is online ("mobile_notify"). */
    public static boolean isNotification = true;

    public static DevicesManagerTask getInstance() {
        return INSTANCE;
    }

    public void getDevicesManagerStatus(SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        String userId = CacheTask.getInstance().getUserId();
        List<DevicesManagerStatusInfo.DataBean> data = new ArrayList<>();
        for (JsonElement e : State.array("deviceSettings")) {
            JsonObject setting = e.getAsJsonObject();
            if (userId.equals(State.string(setting, "userId"))) {
                data.add(new DevicesManagerStatusInfo.DataBean(State.string(setting, "name"), State.string(setting, "value")));
            }
        }
        callback.onSuccess(new DevicesManagerStatusInfo("multiclient", data));
    }
}
