package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Stand-in for the IM kit's conversation row: the conversation and what the list shows of it. */
public class UIConversation {
    private final Conversation conversation;
    private boolean top;
    private String extra;
    private String senderName;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
        this.top = conversation.isTop();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return conversation.getNotificationStatus();
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public Message getLatestMessage() {
        return conversation.getLatestMessage();
    }

    public String getConversationSenderId() {
        return conversation.getLatestMessage().getSenderUserId();
    }

    public int getLatestMessageId() {
        return conversation.getLatestMessage().getMessageId();
    }

    /** The name of the latest message's sender in this group, when one was given. */
    public String getSenderName() {
        return senderName;
    }

    public void updateConversation(GroupUserInfo info) {
        if (info.getGroupId().equals(getConversationTargetId()) && info.getUserId().equals(getConversationSenderId())) {
            senderName = info.getNickname();
        }
    }
}
