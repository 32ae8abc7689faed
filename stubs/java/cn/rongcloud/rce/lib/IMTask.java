package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * Stand-in for the SDK's IM task: the message routers that every sent and received message passes
 * through, the registered message types, and the account's blocked flag from the stand-in data.
 */
public class IMTask {
    private static final IMTask INSTANCE = new IMTask();
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    /** The names and portraits that the chat screens show, by user id. */
    private static final Map<String, UserInfo> userInfos = new HashMap<>();
    private final List<ReceiveMessageRouter> receiveRouters = new ArrayList<>();
    private final List<SendMessageRouter> sendRouters = new ArrayList<>();

    public interface ReceiveMessageRouter {
        boolean onReceived(Message message, int left);
    }

    public interface SendMessageRouter {
        Message onSend(Message message);

        boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode);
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

    void clearRouters() {
        receiveRouters.clear();
        sendRouters.clear();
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

    public static class IMKitApi {
        public static RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
            return RongIMClient.getInstance().getCurrentConnectionStatus();
        }

        public static String getCurrentUserId() {
            return CacheTask.getInstance().getUserId();
        }

        public static void refreshUserInfoCache(UserInfo userInfo) {
            synchronized (userInfos) {
                userInfos.put(userInfo.getUserId(), userInfo);
            }
        }

        public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
            RongIM.getInstance().startConversation(context, type, targetId, title);
        }

        /** Opens the group's conversation the way the IM kit does: a VIEW of its conversation URI. */
        public static void startGroupChat(Context context, String groupId, String groupName) {
            Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                    .appendPath("group").appendQueryParameter("targetId", groupId)
                    .appendQueryParameter("title", groupName).build();
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        public static void registerMessageType(Class<? extends MessageContent> type) {
            if (!messageTypes.contains(type)) {
                messageTypes.add(type);
            }
        }
    }
}
