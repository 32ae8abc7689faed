package cn.rongcloud.rce.lib.config;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's feature switches: read from the stand-in data's "config.features". */
public class FeatureConfigManager {
    private static final FeatureConfigManager INSTANCE = new FeatureConfigManager();

    public enum ConfigType {
        CONFIG_VOICE_INPUT,
        CONFIG_LOCK_ACCOUNT,
        CONFIG_REGISTRATION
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

    public RongIMInfo getRongIMInfo() {
        return new RongIMInfo();
    }

    /** The moment server's address, from "config.momentUrl". */
    public String getMomentUrl() {
        return State.string(State.object("config"), "momentUrl");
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
