package cn.rongcloud.rce.lib.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's SecretChatPromptMessage. */
public class SecretChatPromptMessage extends MessageContent {
}
