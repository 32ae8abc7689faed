package io.rong.imlib;

import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

/**
 * Stand-in for the IM library's client: the connection of the logged-in user and the messages
 * stored on this device; the IM server keeps each user's push settings in the stand-in data's
 * "imSettings".
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private final List<Message> messages = new ArrayList<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public enum ErrorCode {
        UNKNOWN,
        RC_NET_UNAVAILABLE,
        NOT_IN_GROUP
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Connects as the user that the stand-in server logged in; an empty id disconnects. */
    public void connectAs(String userId) {
        currentUserId = userId;
        status = userId == null || userId.isEmpty()
                ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Stores a sent message: it gets an id, the sender and the time. */
    public synchronized Message store(Message message) {
        message.setMessageId(messages.size() + 1);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** The stored text messages that hold the keyword. */
    public synchronized List<Message> searchMessages(String keyword) {
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            if (message.getContent() instanceof TextMessage && ((TextMessage) message.getContent()).getContent().contains(keyword)) {
                found.add(message);
            }
        }
        return found;
    }

    public synchronized void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> cleared = Arrays.asList(types);
        messages.removeIf(m -> cleared.contains(m.getConversationType()));
        callback.onSuccess(true);
    }

    /** The IM server's push settings of the connected user, or null while disconnected. */
    private JsonObject settings() {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return null;
        }
        JsonObject entry = State.find("imSettings", "userId", currentUserId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("userId", currentUserId);
            State.array("imSettings").add(entry);
        }
        return entry;
    }

    /** Whether pushes show the message text; true until the user turns it off. */
    public void getPushContentShowStatus(ResultCallback<Boolean> callback) {
        JsonObject settings = settings();
        if (settings == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            callback.onSuccess(!settings.has("pushContentShow") || settings.get("pushContentShow").getAsBoolean());
        }
    }

    public void setPushContentShowStatus(boolean show, OperationCallback callback) {
        JsonObject settings = settings();
        if (settings == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            settings.addProperty("pushContentShow", show);
            callback.onSuccess();
        }
    }

    /** Quiet hours start at the time ("HH:MM:SS") and last the minutes; a span of 0 removes them. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        JsonObject settings = settings();
        if (settings == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            settings.addProperty("quietStart", startTime);
            settings.addProperty("quietSpan", spanMinutes);
            callback.onSuccess();
        }
    }
}
