package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's public service bean: one entry of the stand-in data's "publicServices". */
public class PublicServiceInfo {
    private final JsonObject data;

    public PublicServiceInfo(JsonObject data) {
        this.data = data;
    }

    public String getId() {
        return State.string(data, "id");
    }

    public String getName() {
        return State.string(data, "name");
    }

    public String getPortraitUrl() {
        return State.string(data, "portrait");
    }

    public String getDescription() {
        return State.string(data, "description");
    }

    public String getHomePageUrl() {
        return State.string(data, "homePageUrl");
    }
}
