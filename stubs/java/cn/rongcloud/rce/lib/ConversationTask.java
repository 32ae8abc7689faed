package cn.rongcloud.rce.lib;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.model.ConversationInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's conversation task: the top and mute settings of each user's conversations,
 * kept on the server in the stand-in data's "conversations" ({userId, conversationType, targetId,
 * top, mute}) so that every device of the user follows them.
 */
public class ConversationTask {
    private static final ConversationTask INSTANCE = new ConversationTask();
    private final List<ConversationStateChangedObserver> observers = new ArrayList<>();

    public interface ConversationStateChangedObserver {
        void onChanged(List<ConversationInfo> changedConversations);
    }

    public static ConversationTask getInstance() {
        return INSTANCE;
    }

    public void addConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        observers.add(observer);
    }

    public void removeConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        observers.remove(observer);
    }

    void clearObservers() {
        observers.clear();
    }

    public void getConversationInfoListFromDb(SimpleResultCallback<ArrayList<ConversationInfo>> callback) {
        ArrayList<ConversationInfo> list = new ArrayList<>();
        for (JsonElement e : State.array("conversations")) {
            if (CacheTask.getInstance().getUserId().equals(State.string(e.getAsJsonObject(), "userId"))) {
                list.add(new ConversationInfo(e.getAsJsonObject()));
            }
        }
        callback.onSuccess(list);
    }

    public void isTop(String targetId, Conversation.ConversationType type, SimpleResultCallback<Boolean> callback) {
        callback.onSuccess(State.bool(find(targetId, type, false), "top"));
    }

    public void isMute(String targetId, Conversation.ConversationType type, SimpleResultCallback<Boolean> callback) {
        callback.onSuccess(State.bool(find(targetId, type, false), "mute"));
    }

    public void setConversationTop(String targetId, Conversation.ConversationType type, boolean top, SimpleResultCallback<Boolean> callback) {
        set(targetId, type, "top", top, callback);
    }

    public void setConversationMute(String targetId, Conversation.ConversationType type, boolean mute, SimpleResultCallback<Boolean> callback) {
        set(targetId, type, "mute", mute, callback);
    }

    private void set(String targetId, Conversation.ConversationType type, String key, boolean value, SimpleResultCallback<Boolean> callback) {
        JsonObject entry = find(targetId, type, true);
        entry.addProperty(key, value);
        callback.onSuccess(true);
        List<ConversationInfo> changed = Collections.singletonList(new ConversationInfo(entry));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConversationStateChangedObserver observer : new ArrayList<>(observers)) {
                observer.onChanged(changed);
            }
        });
    }

    private JsonObject find(String targetId, Conversation.ConversationType type, boolean create) {
        String me = CacheTask.getInstance().getUserId();
        for (JsonElement e : State.array("conversations")) {
            JsonObject o = e.getAsJsonObject();
            if (me.equals(State.string(o, "userId")) && targetId.equals(State.string(o, "targetId"))
                    && State.integer(o, "conversationType", 0) == type.getValue()) {
                return o;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", me);
        o.addProperty("conversationType", type.getValue());
        o.addProperty("targetId", targetId);
        State.array("conversations").add(o);
        return o;
    }
}
