package cn.rongcloud.rce.lib.model;

/**
 * Stand-in for the SDK's relation to another user: friends or not, and the open request between
 * us with its id and message.
 */
public class FriendRelationship {
    private boolean friend;
    private FriendStatus status;
    private String requestId;
    private String content;

    public FriendRelationship(boolean friend, FriendStatus status, String requestId, String content) {
        this.friend = friend;
        this.status = status;
        this.requestId = requestId;
        this.content = content;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public void setStatus(FriendStatus status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getContent() {
        return content;
    }
}
