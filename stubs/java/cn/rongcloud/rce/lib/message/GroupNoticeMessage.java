package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's group notice message: the notice text a group's manager posted. */
@MessageTag("RCE:GrpNotice")
public class GroupNoticeMessage extends MessageContent {
    private String content;

    public static GroupNoticeMessage obtain(String content) {
        GroupNoticeMessage message = new GroupNoticeMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }
}
