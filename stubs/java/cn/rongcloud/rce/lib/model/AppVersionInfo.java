package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

import standin.State;

/** Stand-in for the SDK's app version bean: one entry of the stand-in data's "config.appVersions". */
public class AppVersionInfo implements Serializable {
    private final int versionCode;
    private final String versionName;
    private final String downloadUrl;
    private final String description;

    public AppVersionInfo(JsonObject data) {
        versionCode = State.integer(data, "versionCode", 0);
        versionName = State.string(data, "versionName");
        downloadUrl = State.string(data, "downloadUrl");
        description = State.string(data, "description");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
