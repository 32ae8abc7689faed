/*
 * Every callback here runs before its method returns, on the caller's thread, and nothing goes
 * over the network; the real client answers these calls asynchronously.
 */
package io.rong.imlib;

import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * Stand-in for the IM library's client: the connection of the logged-in user and the messages. The
 * IM server keeps every message in the stand-in data's "messages" ({id, type, senderId, targetId:
 * the receiving user or group, sentTime, objectName, content, and the users who have received,
 * read or deleted it}); on connect the messages waiting for the user arrive. Top, notification
 * and removed states of conversations are this device's and start fresh with each connection. The
 * IM server keeps each user's push settings in "imSettings".
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Gson GSON = new Gson();
    private final Map<String, Boolean> tops = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notifications = new HashMap<>();
    private final Map<String, Long> removedAt = new HashMap<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    static {
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, ImageMessage.class, FileMessage.class,
                RichContentMessage.class, PublicServiceRichContentMessage.class, RecallNotificationMessage.class,
                GroupNotifyMessage.class, GroupMemberChangedNotifyMessage.class, GroupJoinVerifyNotifyMessage.class,
                GroupNoticeMessage.class)) {
            registerMessageType(type);
        }
    }

    /**
     * Only four codes here; the real enum has many more, each with a numeric value.
     */
    public enum ErrorCode {
        UNKNOWN,
        RC_NET_UNAVAILABLE,
        NOT_IN_GROUP,
        MESSAGE_NOT_FOUND
    }

    public interface ConnectionStatusListener {
        /**
         * The real enum has more states than these, such as one for an unavailable network.
         */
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

    /** The name a content type travels under: its MessageTag, else its class name. */
    public static String objectName(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? type.getName() : tag.value();
    }

    /**
     * A type without a MessageTag is registered here under its class name; the real library
     * requires the annotation on every registered type.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(objectName(type), type);
    }

    /**
     * Connects as the user that the stand-in server logged in (an empty id disconnects); the
     * messages waiting for the user arrive, the oldest first: those sent to them, and those they
     * sent from another device.
     */
    public void connectAs(String userId) {
        // The real client connects with a token over the network and reports through a callback;
        // here the user id is taken as given and the status goes straight to IMTask.
        if (userId == null || !userId.equals(currentUserId)) {
            tops.clear();
            notifications.clear();
            removedAt.clear();
        }
        currentUserId = userId;
        status = userId == null || userId.isEmpty()
                ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
        IMTask.getInstance().onConnectionChanged(status);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        List<JsonObject> waiting = new ArrayList<>();
        synchronized (this) {
            for (JsonObject m : mine()) {
                if (!has(m, "receivedBy")) {
                    mark(m, "receivedBy");
                    waiting.add(m);
                }
            }
        }
        for (int i = 0; i < waiting.size(); i++) {
            IMTask.getInstance().routeReceive(toMessage(waiting.get(i)), waiting.size() - 1 - i);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Stores a sent message on the IM server: it gets an id, the sender and the time. */
    public synchronized Message store(Message message) {
        JsonArray messages = State.array("messages");
        int id = 1;
        for (JsonElement e : messages) {
            id = Math.max(id, State.integer(e.getAsJsonObject(), "id", 0) + 1);
        }
        message.setMessageId(id);
        message.setUId("m" + id);
        message.setSenderUserId(currentUserId);
        message.setSentTime(Math.max(System.currentTimeMillis(), latestTime() + 1));
        message.setObjectName(objectName(message.getContent().getClass()));
        message.setSentStatus(Message.SentStatus.SENT);
        message.setMessageDirection(Message.MessageDirection.SEND);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", message.getConversationType().getName());
        m.addProperty("senderId", currentUserId);
        m.addProperty("targetId", message.getTargetId());
        m.addProperty("sentTime", message.getSentTime());
        m.addProperty("objectName", message.getObjectName());
        m.add("content", GSON.toJsonTree(message.getContent()));
        mark(m, "receivedBy");
        messages.add(m);
        removedAt.remove(key(message.getConversationType(), message.getTargetId()));
        return message;
    }

    /** The stored text messages that hold the keyword. */
    public synchronized List<Message> searchMessages(String keyword) {
        List<Message> found = new ArrayList<>();
        for (JsonObject m : mine()) {
            Message message = toMessage(m);
            if (message.getContent() instanceof TextMessage && ((TextMessage) message.getContent()).getContent().contains(keyword)) {
                found.add(message);
            }
        }
        return found;
    }

    /** The text messages of one conversation that hold the keyword, the newest first. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        // beginTime is ignored here; the real client searches only messages older than it, with 0
        // meaning from the newest.
        List<Message> found = new ArrayList<>();
        for (Message message : history(type, targetId, null)) {
            if (found.size() < count && message.getContent() instanceof TextMessage
                    && ((TextMessage) message.getContent()).getContent().contains(keyword)) {
                found.add(message);
            }
        }
        callback.onSuccess(found);
    }

    public synchronized void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> cleared = Arrays.asList(types);
        for (JsonObject m : mine()) {
            if (cleared.contains(typeOf(m))) {
                mark(m, "deletedBy");
            }
        }
        callback.onSuccess(true);
    }

    /** The messages of one conversation older than dateTime (0: the newest), the newest first. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        // Nothing is fetched from a server here: the page comes from the same stored messages as
        // getHistoryMessages, filtered by time instead of by id.
        List<Message> page = new ArrayList<>();
        for (Message message : history(type, targetId, null)) {
            if (page.size() < count && (dateTime <= 0 || message.getSentTime() < dateTime)) {
                page.add(message);
            }
        }
        callback.onSuccess(page);
    }

    /** The messages of one conversation of a type (null: all) older than the message id (-1: the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        for (Message message : history(type, targetId, objectName)) {
            if (page.size() < count && (oldestMessageId < 0 || message.getMessageId() < oldestMessageId)) {
                page.add(message);
            }
        }
        callback.onSuccess(page);
    }

    public synchronized void getMessage(int messageId, ResultCallback<Message> callback) {
        for (JsonObject m : mine()) {
            if (State.integer(m, "id", 0) == messageId) {
                callback.onSuccess(toMessage(m));
                return;
            }
        }
        callback.onError(ErrorCode.MESSAGE_NOT_FOUND);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        for (Conversation conversation : getConversationList()) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                callback.onSuccess(conversation);
                return;
            }
        }
        callback.onSuccess(null);
    }

    /** This device's conversations: the top ones first, then by their latest message, the newest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        Map<String, Message> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (JsonObject m : mine()) {
            if (!has(m, "deletedBy") && (types.length == 0 || Arrays.asList(types).contains(typeOf(m)))) {
                Message message = toMessage(m);
                String key = key(message.getConversationType(), message.getTargetId());
                if (!latest.containsKey(key) || message.getSentTime() >= latest.get(key).getSentTime()) {
                    latest.put(key, message);
                }
                boolean unreadMessage = message.getMessageDirection() == Message.MessageDirection.RECEIVE && !has(m, "readBy");
                unread.merge(key, unreadMessage ? 1 : 0, Integer::sum);
            }
        }
        List<Conversation> conversations = new ArrayList<>();
        for (Map.Entry<String, Message> entry : latest.entrySet()) {
            Message message = entry.getValue();
            Long removed = removedAt.get(entry.getKey());
            if (removed == null || message.getSentTime() > removed) {
                conversations.add(Conversation.obtain(message.getConversationType(), message.getTargetId(), message,
                        unread.get(entry.getKey()), Boolean.TRUE.equals(tops.get(entry.getKey())),
                        getNotificationStatus(message.getConversationType(), message.getTargetId())));
            }
        }
        conversations.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return conversations;
    }

    /** Marks the messages of the conversation up to the time as read by the user. */
    public synchronized void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp,
                                                        ResultCallback<Boolean> callback) {
        for (JsonObject m : mine()) {
            Message message = toMessage(m);
            if (message.getConversationType() == type && message.getTargetId().equals(targetId) && message.getSentTime() <= timestamp) {
                mark(m, "readBy");
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        syncConversationReadStatus(type, targetId, Long.MAX_VALUE, null);
    }

    public synchronized void deleteMessages(int[] messageIds) {
        for (JsonObject m : mine()) {
            for (int id : messageIds) {
                if (State.integer(m, "id", 0) == id) {
                    mark(m, "deletedBy");
                }
            }
        }
    }

    /** Replaces a message of the user's on the IM server by the notice that it was recalled. */
    public synchronized RecallNotificationMessage recallMessage(Message message) {
        for (JsonObject m : mine()) {
            if (State.integer(m, "id", 0) == message.getMessageId() && currentUserId.equals(State.string(m, "senderId"))) {
                RecallNotificationMessage notice = new RecallNotificationMessage(currentUserId, System.currentTimeMillis(),
                        State.string(m, "objectName"));
                m.addProperty("objectName", objectName(RecallNotificationMessage.class));
                m.add("content", GSON.toJsonTree(notice));
                return notice;
            }
        }
        return null;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        removedAt.put(key(type, targetId), latestTime());
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        tops.put(key(type, targetId), top);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status) {
        notifications.put(key(type, targetId), status);
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus status = notifications.get(key(type, targetId));
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    /** The messages of one conversation, the newest first. */
    private synchronized List<Message> history(Conversation.ConversationType type, String targetId, String objectName) {
        List<Message> messages = new ArrayList<>();
        for (JsonObject m : mine()) {
            Message message = toMessage(m);
            if (!has(m, "deletedBy") && message.getConversationType() == type && message.getTargetId().equals(targetId)
                    && (objectName == null || objectName.equals(message.getObjectName()))) {
                messages.add(message);
            }
        }
        messages.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return messages;
    }

    /** The server's messages that this user sent, or that were sent to them or to their groups. */
    private List<JsonObject> mine() {
        List<JsonObject> mine = new ArrayList<>();
        if (currentUserId == null) {
            return mine;
        }
        for (JsonElement e : State.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            String target = State.string(m, "targetId");
            JsonObject group = "group".equals(State.string(m, "type")) ? State.find("groups", "id", target) : null;
            if (currentUserId.equals(State.string(m, "senderId")) || currentUserId.equals(target)
                    || group != null && group.getAsJsonArray("members").contains(new JsonPrimitive(currentUserId))) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** The message as this user sees it: a private chat's target is the other person. */
    private Message toMessage(JsonObject m) {
        Class<? extends MessageContent> contentType = messageTypes.get(State.string(m, "objectName"));
        MessageContent content = contentType == null ? null : GSON.fromJson(m.getAsJsonObject("content"), contentType);
        Conversation.ConversationType type = typeOf(m);
        String sender = State.string(m, "senderId");
        boolean sent = currentUserId.equals(sender);
        Message message = Message.obtain(type == Conversation.ConversationType.GROUP || sent ? State.string(m, "targetId") : sender, type, content);
        message.setMessageId(State.integer(m, "id", 0));
        message.setUId("m" + message.getMessageId());
        message.setSenderUserId(sender);
        message.setSentTime(m.get("sentTime").getAsLong());
        message.setObjectName(State.string(m, "objectName"));
        message.setMessageDirection(sent ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        List<String> readers = new ArrayList<>();
        if (m.has("readBy")) {
            m.getAsJsonArray("readBy").forEach(reader -> readers.add(reader.getAsString()));
        }
        message.setReadReceiptInfo(new ReadReceiptInfo(readers));
        return message;
    }

    private static Conversation.ConversationType typeOf(JsonObject m) {
        return Conversation.ConversationType.valueOf(State.string(m, "type").toUpperCase(java.util.Locale.US));
    }

    private boolean has(JsonObject m, String users) {
        return m.has(users) && m.getAsJsonArray(users).contains(new JsonPrimitive(currentUserId));
    }

    private void mark(JsonObject m, String users) {
        if (!m.has(users)) {
            m.add(users, new JsonArray());
        }
        if (!has(m, users)) {
            m.getAsJsonArray(users).add(currentUserId);
        }
    }

    private long latestTime() {
        long latest = 0;
        for (JsonElement e : State.array("messages")) {
            latest = Math.max(latest, e.getAsJsonObject().get("sentTime").getAsLong());
        }
        return latest;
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

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }
}
