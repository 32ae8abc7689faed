package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/** Stand-in for the SDK's group task, over the stand-in data's "groups". */
public class GroupTask {
    private static final GroupTask INSTANCE = new GroupTask();

    public static GroupTask getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's groups whose name holds the keyword. */
    public void searchGroup(String keyword, SimpleResultCallback<List<GroupInfo>> callback) {
        JsonPrimitive me = new JsonPrimitive(CacheTask.getInstance().getUserId());
        List<GroupInfo> found = new ArrayList<>();
        for (JsonElement e : State.array("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.getAsJsonArray("members").contains(me) && State.string(group, "name").contains(keyword)) {
                found.add(new GroupInfo(group));
            }
        }
        callback.onSuccess(found);
    }

    public void getGroupMemberFromServer(String groupId, String userId, SimpleResultCallback<GroupSingleMemberInfo> callback) {
        JsonObject group = State.find("groups", "id", groupId);
        if (group == null) {
            callback.onFail(RceErrorCode.GROUP_NOT_FOUND);
            return;
        }
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (member.getAsString().equals(userId)) {
                callback.onSuccess(new GroupSingleMemberInfo(GroupSingleMemberInfo.GroupMemberStatus.MEMBER));
                return;
            }
        }
        callback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
    }

    public GroupInfo getGroupInfoFromDb(String groupId) {
        JsonObject group = State.find("groups", "id", groupId);
        return group == null ? null : new GroupInfo(group);
    }

    public void getGroupInfoFromServer(String groupId, Object extra, Callback<GroupInfo> callback) {
        GroupInfo info = getGroupInfoFromDb(groupId);
        if (info == null) {
            callback.onFail(RceErrorCode.GROUP_NOT_FOUND);
        } else {
            callback.onSuccess(info);
        }
    }
}
