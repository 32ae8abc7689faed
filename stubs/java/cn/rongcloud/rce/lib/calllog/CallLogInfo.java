package cn.rongcloud.rce.lib.calllog;

import java.util.List;

/** Stand-in for one call of the call log: its type, when it began, and the others in it. */
public class CallLogInfo {
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MULTI = "multi";
    public static final String TYPE_CONFERENCE = "conference";

    private final String type;
    private final long startTime;
    private final List<String> peerIds;

    public CallLogInfo(String type, long startTime, List<String> peerIds) {
        this.type = type;
        this.startTime = startTime;
        this.peerIds = peerIds;
    }

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Everyone in the call but the logged-in user, the one who started it first. */
    public List<String> getPeerIds() {
        return peerIds;
    }
}
