package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's IM task: the message routers that every sent and received message passes
 * through, the connection's observers, and the account's blocked flag from the stand-in data. A
 * received message that no router takes goes to the groups' observers and the IM kit.
 */
public class IMTask {
    private static final IMTask INSTANCE = new IMTask();
    private final List<ReceiveMessageRouter> receiveRouters = new ArrayList<>();
    private final List<SendMessageRouter> sendRouters = new ArrayList<>();
    private final List<ConnectStateObserver> connectStateObservers = new ArrayList<>();

    public interface ReceiveMessageRouter {
        boolean onReceived(Message message, int left);
    }

    public interface SendMessageRouter {
        Message onSend(Message message);

        boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode);
    }

    public interface ConnectStateObserver {
        void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status);
    }

    public static IMTask getInstance() {
        return INSTANCE;
    }

    public void addReceiveMessageRouter(ReceiveMessageRouter router) {
        receiveRouters.add(router);
    }

    public void addSendMessageRouter(SendMessageRouter router) {
        sendRouters.add(router);
    }

    public void addConnectStateObserver(ConnectStateObserver observer) {
        connectStateObservers.add(observer);
    }

    public void removeConnectStateObserver(ConnectStateObserver observer) {
        connectStateObservers.remove(observer);
    }

    void clearRouters() {
        receiveRouters.clear();
        sendRouters.clear();
        connectStateObservers.clear();
    }

    public void onConnectionChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        for (ConnectStateObserver observer : new ArrayList<>(connectStateObservers)) {
            new Handler(Looper.getMainLooper()).post(() -> observer.onChanged(status));
        }
    }

    /** Passes an arriving message through the receive routers; left is how many more follow. */
    public void routeReceive(Message message, int left) {
        for (ReceiveMessageRouter router : new ArrayList<>(receiveRouters)) {
            if (router.onReceived(message, left)) {
                return;
            }
        }
        GroupTask.getInstance().onReceived(message);
        EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message, left));
    }

    /** Passes an outgoing message through the send routers. */
    public Message routeSend(Message message) {
        for (SendMessageRouter router : new ArrayList<>(sendRouters)) {
            message = router.onSend(message);
        }
        return message;
    }

    public void routeSent(Message message, RongIM.SentMessageErrorCode errorCode) {
        for (SendMessageRouter router : new ArrayList<>(sendRouters)) {
            router.onSent(message, errorCode);
        }
    }

    public boolean isAccountBlocked() {
        String userId = CacheTask.getInstance().getUserId();
        return State.bool(State.find("accounts", "userId", userId), "disabled");
    }

    public static class IMLibApi {
        public static void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
            RongIMClient.getInstance().deleteMessages(messageIds);
            if (callback != null) {
                callback.onSuccess(true);
            }
        }
    }

    public static class IMKitApi {
        public static RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
            return RongIMClient.getInstance().getCurrentConnectionStatus();
        }

        public static String getCurrentUserId() {
            return CacheTask.getInstance().getUserId();
        }

        public static void refreshUserInfoCache(UserInfo userInfo) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }

        public static void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
            RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        }

        public static void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
            RongIM.getInstance().removeConversation(type, targetId, callback);
        }

        public static void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                                RongIMClient.ResultCallback<Boolean> callback) {
            RongIM.getInstance().setConversationToTop(type, targetId, top, callback);
        }

        public static void syncConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                              Conversation.ConversationNotificationStatus status,
                                                              RongIMClient.ResultCallback<Boolean> callback) {
            RongIM.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
        }

        public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
            RongIM.getInstance().startConversation(context, type, targetId, title);
        }

        /** Opens the group's conversation the way the IM kit does: a VIEW of its conversation URI. */
        public static void startGroupChat(Context context, String groupId, String groupName) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, groupId, groupName);
        }

        public static void registerMessageType(Class<? extends MessageContent> type) {
            RongIMClient.registerMessageType(type);
        }
    }
}
