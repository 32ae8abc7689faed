package io.rongcloud.moment.lib.model;

/** Stand-in for the moment SDK's history message states. */
public enum HistoryMsgStatus {
    NORMAL(0),
    DELETED(1);

    private final int value;

    HistoryMsgStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
