package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's group bean, one entry of the stand-in data's "groups". */
public class GroupInfo {
    private final JsonObject data;

    public GroupInfo(JsonObject data) {
        this.data = data;
    }

    public String getId() {
        return State.string(data, "id");
    }

    public String getName() {
        return State.string(data, "name");
    }
}
