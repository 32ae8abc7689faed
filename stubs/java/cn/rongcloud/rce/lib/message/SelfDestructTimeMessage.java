package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's message that sets a secret chat's self-destruct time. */
@MessageTag("RCE:SelfDestructTime")
public class SelfDestructTimeMessage extends MessageContent {
    private long selfDestructTime;
    private String userId;

    public static SelfDestructTimeMessage obtain(long seconds, String userId) {
        SelfDestructTimeMessage message = new SelfDestructTimeMessage();
        message.selfDestructTime = seconds;
        message.userId = userId;
        return message;
    }

    public long getSelfDestructTime() {
        return selfDestructTime;
    }
}
