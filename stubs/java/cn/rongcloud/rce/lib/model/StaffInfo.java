package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's staff bean, read from one entry of the stand-in data's "staff". */
public class StaffInfo {
    private final JsonObject data;

    public StaffInfo(JsonObject data) {
        this.data = data;
    }

    public String getUserId() {
        return State.string(data, "id");
    }

    public String getName() {
        return State.string(data, "name");
    }

    public String getAlias() {
        return State.string(data, "alias");
    }

    public String getMobile() {
        return State.string(data, "mobile");
    }
}
