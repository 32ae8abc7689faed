package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.model.AppVersionInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.State;

/** Stand-in for the SDK's feature switches: read from the stand-in data's "config.features". */
public class FeatureConfigManager {
    private static final FeatureConfigManager INSTANCE = new FeatureConfigManager();

    public enum ConfigType {
        CONFIG_VOICE_INPUT,
        CONFIG_LOCK_ACCOUNT,
        CONFIG_REGISTRATION,
        CONFIG_WATER_MARK_ENABLE,
        CONFIG_AUDIO,
        CONFIG_VIDEO,
        CONFIG_PRIVACY,
        CONFIG_ORG_STRUCTURE,
        CONFIG_FRIEND,
        CONFIG_SMS_ENABLE,
        CONFIG_LOCATION
    }

    public static FeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getFeature(ConfigType type) {
        return State.bool(features(), type.name());
    }

    public int getPasswordSecurityLevel() {
        return State.integer(State.object("config"), "passwordSecurityLevel", 0);
    }

    /** The work portal's address; a path in the data is a page of the stand-in backend. */
    public String getWorkUrl() {
        String url = State.string(State.object("config"), "workUrl");
        return url != null && url.startsWith("/") ? Backend.url(url) : url;
    }

    /** The user id of the file transfer assistant, or null when there is none. */
    public String getFileTransferRobotId() {
        return State.string(State.object("config"), "fileTransferRobotId");
    }

    /** The user id of the robot that sends requests to join groups, or null when there is none. */
    public String getApprovalRobotId() {
        return State.string(State.object("config"), "approvalRobotId");
    }

    public boolean conferenceCallEnableAsStaff() {
        return State.bool(State.object("config"), "conferenceCallAsStaff");
    }

    public boolean conferenceCallEnableAsVisitor() {
        return State.bool(State.object("config"), "conferenceCallAsVisitor");
    }

    public RongIMInfo getRongIMInfo() {
        return new RongIMInfo();
    }

    /** The moment server's address, from "config.momentUrl". */
    public String getMomentUrl() {
        return State.string(State.object("config"), "momentUrl");
    }

    /** The app's released versions, newest first, from "config.appVersions". */
    public List<AppVersionInfo> getAppVersionInfos() {
        List<AppVersionInfo> versions = new ArrayList<>();
        JsonObject config = State.object("config");
        if (config.has("appVersions")) {
            for (JsonElement e : config.getAsJsonArray("appVersions")) {
                versions.add(new AppVersionInfo(e.getAsJsonObject()));
            }
        }
        return versions;
    }

    public static class RongIMInfo {
        public String getAppKey() {
            return State.string(State.object("config"), "appKey");
        }
    }

    private JsonObject features() {
        JsonObject config = State.object("config");
        return config.has("features") ? config.getAsJsonObject("features") : null;
    }
}
