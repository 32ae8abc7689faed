package io.rongcloud.moment.lib.net;

/** Stand-in for the moments server's error codes. */
public enum MomentErrorCode {
    UNKNOWN(-1),
    FEED_NOT_EXISTED(20003),
    DELETED_FEED(20004),
    NO_AUTHORITY(20009),
    REPEATED_REPORT(20106),
    UPLOAD_FAILED(30001);

    private final int code;

    MomentErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
