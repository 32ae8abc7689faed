package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's SecretChatCanceledMessage. */
@MessageTag("RCE:SecretChatCanceled")
public class SecretChatCanceledMessage extends MessageContent {
}
