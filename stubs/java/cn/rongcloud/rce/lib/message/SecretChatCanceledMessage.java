package cn.rongcloud.rce.lib.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's SecretChatCanceledMessage. */
public class SecretChatCanceledMessage extends MessageContent {
}
