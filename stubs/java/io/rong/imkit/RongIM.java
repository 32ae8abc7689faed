package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.rongcloud.rce.lib.IMTask;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * Stand-in for the IM kit's entry point: sends through the IM task's routers into the IM client's
 * store, and tells the kit's screens of each change on the event bus.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public enum SentMessageErrorCode {
        UNKNOWN,
        NOT_IN_GROUP
    }

    public interface ConversationBehaviorListener {
        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationClickListener {
        boolean onMessageLinkClick(Context context, String link, Message message);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * Stores the message locally and calls back at once, with nothing sent over the network,
     * unlike the RongCloud kit, which sends to its server and reports success or error
     * asynchronously.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message routed = IMTask.getInstance().routeSend(message);
        if (callback != null) {
            callback.onAttached(routed);
        }
        if (getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onError(routed, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
            IMTask.getInstance().routeSent(routed, SentMessageErrorCode.UNKNOWN);
            return;
        }
        RongIMClient.getInstance().store(routed);
        if (callback != null) {
            callback.onSuccess(routed);
        }
        IMTask.getInstance().routeSent(routed, null);
        EventBus.getDefault().post(routed);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds);
        EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void recallMessage(Message message, String pushContent) {
        EventBus.getDefault().post(new Event.MessageRecallEvent(message.getMessageId(),
                RongIMClient.getInstance().recallMessage(message)));
    }

    /** The kit names people as the app's contacts do, so a changed name only needs the lists redrawn. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        changed(callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, top);
        changed(callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status);
        changed(callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(null, 0, callback);
    }

    /** Opens the conversation screen: rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.US)).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void changed(RongIMClient.ResultCallback<Boolean> callback) {
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
        if (callback != null) {
            callback.onSuccess(true);
        }
    }
}
