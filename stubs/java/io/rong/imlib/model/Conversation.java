package io.rong.imlib.model;

import java.util.Locale;

/** Stand-in for the IM library's conversation: one chat on this device and its latest message. */
public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private Message latestMessage;

    public enum ConversationType {
        PRIVATE,
        GROUP,
        PUBLIC_SERVICE,
        APP_PUBLIC_SERVICE,
        SYSTEM,
        ENCRYPTED,
        DISCUSSION;

        /** The type numbered value, counting from 1 in this order; null for another number. */
        public static ConversationType setValue(int value) {
            return value >= 1 && value <= values().length ? values()[value - 1] : null;
        }

        public int getValue() {
            return ordinal() + 1;
        }

        /** The lower-case name that conversation URIs carry. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum PublicServiceType {
        APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB,
        NOTIFY
    }

    public static Conversation obtain(ConversationType type, String targetId, Message latestMessage, int unread,
                                      boolean top, ConversationNotificationStatus status) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        conversation.latestMessage = latestMessage;
        conversation.unreadMessageCount = unread;
        conversation.top = top;
        conversation.notificationStatus = status;
        return conversation;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }
}
