package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's user task. The device's directory holds the staff of the organisation
 * (those with departments); anyone else, such as a visitor, is not permitted there and is read
 * from the server's "staff".
 */
public class UserTask {
    private static final UserTask INSTANCE = new UserTask();

    public static UserTask getInstance() {
        return INSTANCE;
    }

    public void getStaffInfo(String userId, SimpleResultCallback<StaffInfo> callback) {
        JsonObject staff = State.find("staff", "id", userId);
        if (staff == null) {
            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
        } else if (!staff.has("departments") || staff.getAsJsonArray("departments").size() == 0) {
            callback.onFail(RceErrorCode.NOT_PERMITTED);
        } else {
            callback.onSuccess(new StaffInfo(staff));
        }
    }

    public void getBatchStaffInfoFromServer(List<String> userIds, SimpleResultCallback<List<StaffInfo>> callback) {
        List<StaffInfo> result = new ArrayList<>();
        for (String userId : userIds) {
            JsonObject staff = State.find("staff", "id", userId);
            if (staff != null) {
                result.add(new StaffInfo(staff));
            }
        }
        callback.onSuccess(result);
    }
}
