package io.rongcloud.moment.lib.model;

/** Stand-in for the moment SDK's "where a screen was opened from" values. */
public enum MomentFrom {
    UNREAD_MESSAGE(1);

    private final int from;

    MomentFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
