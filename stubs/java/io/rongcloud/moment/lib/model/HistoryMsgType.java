package io.rongcloud.moment.lib.model;

/** Stand-in for the moment SDK's history message types. */
public enum HistoryMsgType {
    COMMENT(1),
    LIKE(2);

    private final int value;

    HistoryMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
