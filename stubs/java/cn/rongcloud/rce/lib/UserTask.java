package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's user task: staff details from the stand-in data's "staff", with the alias
 * the logged-in user gave each person ("aliases") and the people they starred ("stars"). The
 * device's directory holds the staff of the organisation (those with departments) and the user;
 * anyone else, such as a visitor, is not permitted there and is read from the server.
 */
public class UserTask {
    private static final UserTask INSTANCE = new UserTask();

    public static UserTask getInstance() {
        return INSTANCE;
    }

    /** The first entry of the array that belongs to the logged-in user and whose key is value. */
    static JsonObject mine(String array, String key, String value) {
        String me = CacheTask.getInstance().getUserId();
        for (JsonElement e : State.array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (me.equals(State.string(o, "userId")) && value != null && value.equals(State.string(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The person as the logged-in user sees them, or null when unknown. */
    StaffInfo staff(String id) {
        JsonObject entry = State.find("staff", "id", id);
        if (entry == null) {
            return null;
        }
        StaffInfo info = new StaffInfo(entry);
        String alias = State.string(mine("aliases", "targetId", id), "alias");
        if (alias != null) {
            info.setAlias(alias);
        }
        return info;
    }

    public void getStaffInfoFromServer(String id, SimpleResultCallback<StaffInfo> callback) {
        StaffInfo info = staff(id);
        if (info == null) {
            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
        } else {
            callback.onSuccess(info);
        }
    }

    public void getStaffInfo(String id, SimpleResultCallback<StaffInfo> callback) {
        JsonObject entry = State.find("staff", "id", id);
        if (entry != null && !id.equals(CacheTask.getInstance().getUserId())
                && (!entry.has("departments") || entry.getAsJsonArray("departments").size() == 0)) {
            callback.onFail(RceErrorCode.NOT_PERMITTED);
        } else {
            getStaffInfoFromServer(id, callback);
        }
    }

    public void getBatchStaffInfoFromServer(List<String> userIds, SimpleResultCallback<List<StaffInfo>> callback) {
        List<StaffInfo> result = new ArrayList<>();
        for (String userId : userIds) {
            StaffInfo info = staff(userId);
            if (info != null) {
                result.add(info);
            }
        }
        callback.onSuccess(result);
    }

    /** The person when starred, else null. */
    public void getStarContact(String id, SimpleResultCallback<StaffInfo> callback) {
        callback.onSuccess(mine("stars", "starId", id) != null ? staff(id) : null);
    }

    /** True when starred; a plain no carries no error code. */
    public void isStarContact(String id, BooleanResultCallback callback) {
        if (mine("stars", "starId", id) != null) {
            callback.onTrue();
        } else {
            callback.onFalse(null);
        }
    }

    public void addStarContact(String id, BooleanResultCallback callback) {
        if (staff(id) == null) {
            callback.onFalse(RceErrorCode.STAFF_NOT_FOUND);
            return;
        }
        if (mine("stars", "starId", id) == null) {
            JsonObject star = new JsonObject();
            star.addProperty("userId", CacheTask.getInstance().getUserId());
            star.addProperty("starId", id);
            State.array("stars").add(star);
        }
        callback.onTrue();
    }

    public void deleteStarContact(String id, BooleanResultCallback callback) {
        State.array("stars").remove(mine("stars", "starId", id));
        callback.onTrue();
    }

    /** Sets the alias the logged-in user gives the person; the callback may be null. */
    public void updateStaffAlias(String id, String alias, BooleanResultCallback callback) {
        if (staff(id) == null) {
            if (callback != null) {
                callback.onFalse(RceErrorCode.STAFF_NOT_FOUND);
            }
            return;
        }
        JsonArray aliases = State.array("aliases");
        JsonObject entry = mine("aliases", "targetId", id);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("userId", CacheTask.getInstance().getUserId());
            entry.addProperty("targetId", id);
            aliases.add(entry);
        }
        entry.addProperty("alias", alias);
        if (callback != null) {
            callback.onTrue();
        }
    }

    /** Sets the portrait of the logged-in user. */
    public void updateStaffPortrait(String id, String thumbUrl, String largeUrl, BooleanResultCallback callback) {
        JsonObject entry = State.find("staff", "id", id);
        if (entry == null || !id.equals(CacheTask.getInstance().getUserId())) {
            callback.onFalse(RceErrorCode.NOT_PERMITTED);
            return;
        }
        entry.addProperty("portrait", thumbUrl);
        entry.addProperty("portraitBig", largeUrl);
        callback.onTrue();
    }

    /** Sets the name of the logged-in user. */
    public void updateStaffName(String id, String name, BooleanResultCallback callback) {
        JsonObject entry = State.find("staff", "id", id);
        if (entry == null || !id.equals(CacheTask.getInstance().getUserId())) {
            callback.onFalse(RceErrorCode.NOT_PERMITTED);
            return;
        }
        entry.addProperty("name", name);
        callback.onTrue();
    }

    public void getRobotUserInfoFromServer(String robotId, SimpleResultCallback<UserBasicInfo> callback) {
        UserBasicInfo robot = getRobotUserInfoFromDb(robotId);
        if (robot == null) {
            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
        } else {
            callback.onSuccess(robot);
        }
    }

    /** The robot as the device's directory holds it, or null. */
    public UserBasicInfo getRobotUserInfoFromDb(String robotId) {
        StaffInfo robot = staff(robotId);
        return robot == null ? null : new UserBasicInfo(robot.getUserId(), robot.getName(), robot.getPortraitUrl());
    }

    /** The people whose name or alias holds the keyword, the file transfer assistant included. */
    private List<SearchStaffInfo> searchStaff(String keyword) {
        List<SearchStaffInfo> found = new ArrayList<>();
        for (JsonElement e : State.array("staff")) {
            StaffInfo info = staff(State.string(e.getAsJsonObject(), "id"));
            if (info.getName().contains(keyword) || info.getAlias() != null && info.getAlias().contains(keyword)) {
                found.add(new SearchStaffInfo(info, keyword));
            }
        }
        return found;
    }

    public void searchALLStaffAndFileRobotFromDb(String keyword, String robotId, Callback<Integer> callback) {
        callback.onSuccess(searchStaff(keyword).size());
    }

    public void searchStaffAndFileRobotFromDb(String keyword, String robotId, int pageSize, int pageOffset,
                                              SimpleResultCallback<List<SearchStaffInfo>> callback) {
        List<SearchStaffInfo> found = searchStaff(keyword);
        callback.onSuccess(new ArrayList<>(found.subList(Math.min(pageOffset, found.size()), Math.min(pageOffset + pageSize, found.size()))));
    }

    /** The positions that hold the keyword, one hit each: the first person in that position. */
    public void searchStaffByPosition(String keyword, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        List<SearchStaffInfo> found = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        for (JsonElement e : State.array("staff")) {
            StaffInfo info = staff(State.string(e.getAsJsonObject(), "id"));
            if (info.getDuty() != null && info.getDuty().contains(keyword) && !positions.contains(info.getDuty())) {
                positions.add(info.getDuty());
                found.add(new SearchStaffInfo(info, keyword));
            }
        }
        callback.onSuccess(found);
    }

    /** The people in the position. */
    public void searchStaffInDuty(String position, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        List<SearchStaffInfo> found = new ArrayList<>();
        for (JsonElement e : State.array("staff")) {
            StaffInfo info = staff(State.string(e.getAsJsonObject(), "id"));
            if (position.equals(info.getDuty())) {
                found.add(new SearchStaffInfo(info, position));
            }
        }
        callback.onSuccess(found);
    }

    public void searchALLStaff(String keyword, Callback<Integer> callback) {
        searchALLStaffAndFileRobotFromDb(keyword, null, callback);
    }

    public void searchStaff(String keyword, int pageSize, int pageOffset, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        searchStaffAndFileRobotFromDb(keyword, null, pageSize, pageOffset, callback);
    }

    /** The SDK refreshes its cached star list here; the stand-in reads the stars live. */
    public void onStarContactChanged() {
    }
}
