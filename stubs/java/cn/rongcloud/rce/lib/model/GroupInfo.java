package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's group bean, one entry of the stand-in data's "groups". */
public class GroupInfo {
    private final JsonObject data;

    /** A department's group is made and dismissed with its department; members make custom ones. */
    public enum GroupType {
        CUSTOM,
        DEPARTMENT
    }

    public GroupInfo(JsonObject data) {
        this.data = data;
    }

    public String getId() {
        return State.string(data, "id");
    }

    public String getName() {
        return State.string(data, "name");
    }

    public int getMemberCount() {
        return data.getAsJsonArray("members").size();
    }

    public String getManagerId() {
        return State.string(data, "ownerId");
    }

    public GroupType getType() {
        String type = State.string(data, "type");
        return type == null ? GroupType.CUSTOM : GroupType.valueOf(type);
    }
}
