package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's conversation settings: one entry of the stand-in data's "conversations". */
public class ConversationInfo {
    private final JsonObject data;

    public ConversationInfo(JsonObject data) {
        this.data = data;
    }

    public int getConversationType() {
        return State.integer(data, "conversationType", 0);
    }

    public String getTargetId() {
        return State.string(data, "targetId");
    }

    public boolean isTop() {
        return State.bool(data, "top");
    }

    public boolean isMute() {
        return State.bool(data, "mute");
    }
}
