package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.rongcloud.rce.lib.IMTask;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

/** Stand-in for the IM kit's entry point: sends through the IM task's routers into the IM client's store. */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public enum SentMessageErrorCode {
        UNKNOWN,
        NOT_IN_GROUP
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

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
}
