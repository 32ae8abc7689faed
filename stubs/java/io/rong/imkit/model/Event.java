package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/** Stand-in for the IM kit's events, posted on the kit's event bus. */
public class Event {

    /** A message arrived; left is how many more of this delivery follow. */
    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }

    /** The user recalled one of their messages. */
    public static class MessageRecallEvent {
        private final int messageId;
        private final RecallNotificationMessage recallNotificationMessage;

        public MessageRecallEvent(int messageId, RecallNotificationMessage recallNotificationMessage) {
            this.messageId = messageId;
            this.recallNotificationMessage = recallNotificationMessage;
        }

        public int getMessageId() {
            return messageId;
        }

        public boolean isRecallSuccess() {
            return recallNotificationMessage != null;
        }
    }

    /** Someone else recalled a message. */
    public static class RemoteMessageRecallEvent {
        private final int messageId;
        private final RecallNotificationMessage recallNotificationMessage;

        public RemoteMessageRecallEvent(int messageId, RecallNotificationMessage recallNotificationMessage) {
            this.messageId = messageId;
            this.recallNotificationMessage = recallNotificationMessage;
        }

        public int getMessageId() {
            return messageId;
        }

        public RecallNotificationMessage getRecallNotificationMessage() {
            return recallNotificationMessage;
        }
    }

    /** "More" was chosen on a message: the conversation enters multi-select with it checked. */
    public static class ShowMoreClickItemEvent {
        private final UIMessage uiMessage;

        public ShowMoreClickItemEvent(UIMessage uiMessage) {
            this.uiMessage = uiMessage;
        }

        public UIMessage getUiMessage() {
            return uiMessage;
        }
    }

    /** A conversation's top, notification or removed state, or a name shown in the list, changed. */
    public static class ConversationRefreshEvent {
    }
}
