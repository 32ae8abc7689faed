package io.rong.imlib.model;

/** Stand-in for the IM library's conversation. */
public class Conversation {
    public enum ConversationType {
        PRIVATE,
        GROUP,
        PUBLIC_SERVICE,
        APP_PUBLIC_SERVICE,
        SYSTEM,
        ENCRYPTED
    }
}
