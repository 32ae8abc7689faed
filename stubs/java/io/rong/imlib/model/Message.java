package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the IM library's message; it travels in intents. */
public class Message implements Parcelable {
    private int messageId;
    private String uId;
    private String objectName;
    private String targetId;
    private String senderUserId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private long sentTime;
    private SentStatus sentStatus = SentStatus.SENT;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private ReadReceiptInfo readReceiptInfo;

    public enum SentStatus {
        SENDING,
        FAILED,
        SENT
    }

    public enum MessageDirection {
        SEND,
        RECEIVE
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = obtain(in.readString(), Conversation.ConversationType.valueOf(in.readString()),
                    (MessageContent) in.readSerializable());
            message.messageId = in.readInt();
            message.uId = in.readString();
            message.objectName = in.readString();
            message.senderUserId = in.readString();
            message.sentTime = in.readLong();
            message.sentStatus = SentStatus.valueOf(in.readString());
            message.messageDirection = MessageDirection.valueOf(in.readString());
            message.readReceiptInfo = (ReadReceiptInfo) in.readSerializable();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public ReadReceiptInfo getReadReceiptInfo() {
        return readReceiptInfo;
    }

    public void setReadReceiptInfo(ReadReceiptInfo readReceiptInfo) {
        this.readReceiptInfo = readReceiptInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(conversationType.name());
        dest.writeSerializable(content);
        dest.writeInt(messageId);
        dest.writeString(uId);
        dest.writeString(objectName);
        dest.writeString(senderUserId);
        dest.writeLong(sentTime);
        dest.writeString(sentStatus.name());
        dest.writeString(messageDirection.name());
        dest.writeSerializable(readReceiptInfo);
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + ":" + targetId + ", " + content + "}";
    }
}
