package cn.edu.calvedex.nahang.reference;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/** A reply that quotes another message: who wrote the quoted one, what it said, and the reply. */
@MessageTag("RCE:ReferenceMsg")
public class ReferenceMessage extends MessageContent {
    private String userId;
    private String referMsg;
    private String content;

    public static ReferenceMessage obtain(String userId, String referMsg) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = referMsg;
        return message;
    }

    /** The reply with the text, quoting the same message. */
    public ReferenceMessage buildSendText(String text) {
        ReferenceMessage message = obtain(userId, referMsg);
        message.content = text;
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getReferMsg() {
        return referMsg;
    }

    public String getContent() {
        return content;
    }

    /** What a quote shows of a message that can be quoted. */
    static String summary(Context context, MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return context.getString(R.string.rc_message_content_image);
        } else if (content instanceof FileMessage) {
            return context.getString(R.string.rc_message_content_file) + ((FileMessage) content).getName();
        } else if (content instanceof RichContentMessage) {
            return context.getString(R.string.rc_message_content_rich_text) + ((RichContentMessage) content).getTitle();
        }
        return ((ReferenceMessage) content).getContent();
    }
}
