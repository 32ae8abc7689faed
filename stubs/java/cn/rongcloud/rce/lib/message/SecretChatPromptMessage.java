package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's SecretChatPromptMessage. */
@MessageTag("RCE:SecretChatPrompt")
public class SecretChatPromptMessage extends MessageContent {
}
