package io.rong.imlib.model;

/** Stand-in for the IM library's conversation. */
public class Conversation {
    public enum ConversationType {
        PRIVATE,
        GROUP,
        PUBLIC_SERVICE,
        APP_PUBLIC_SERVICE,
        SYSTEM,
        ENCRYPTED;

        /** The type numbered value, counting from 1 in this order; null for another number. */
        public static ConversationType setValue(int value) {
            return value >= 1 && value <= values().length ? values()[value - 1] : null;
        }
    }
}
