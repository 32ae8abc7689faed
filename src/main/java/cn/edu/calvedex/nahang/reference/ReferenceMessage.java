/*
 * Message content tagged "RCE:ReferenceMsg": obtain records the quoted message's author and text,
 * and buildSendText makes a new message with the same quote plus the reply text.
 */
package cn.edu.calvedex.nahang.reference;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** A reply that quotes another message: who wrote the quoted one, what it said, and the reply. */
@MessageTag("RCE:ReferenceMsg")
public class ReferenceMessage extends MessageContent {
    private String userId;
    private String referMsg;
    private String content;

    /**
     * content stays null here; only buildSendText fills it, so obtain alone gives just the quote.
     */
    public static ReferenceMessage obtain(String userId, String referMsg) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = referMsg;
        return message;
    }

    /** The reply with the text, quoting the same message. */
    public ReferenceMessage buildSendText(String text) {
        // A new object is built and this one is left without content, so the same quote can serve
        // several replies.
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
}
