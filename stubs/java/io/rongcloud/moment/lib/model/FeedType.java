package io.rongcloud.moment.lib.model;

/** Stand-in for the moment SDK's feed types. */
public enum FeedType {
    TYPE_TEXT(1),
    TYPE_IMAGE(2),
    TYPE_VIDEO(3),
    TYPE_TEXT_AND_IMAGE(4);

    private final int value;

    FeedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
