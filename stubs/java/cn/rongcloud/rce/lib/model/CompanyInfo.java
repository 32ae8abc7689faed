package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's company bean, one entry of the stand-in data's "companies". */
public class CompanyInfo {
    private final JsonObject data;

    public CompanyInfo(JsonObject data) {
        this.data = data;
    }

    public String getId() {
        return State.string(data, "id");
    }

    public String getParentId() {
        return State.string(data, "parentId");
    }
}
