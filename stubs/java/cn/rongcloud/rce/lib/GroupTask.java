package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.GroupInfo;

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
                found.add(new GroupInfo(State.string(group, "id"), State.string(group, "name")));
            }
        }
        callback.onSuccess(found);
    }
}
