package io.rongcloud.moment.lib.model.repo;

/** Stand-in for the moment SDK's history message: a comment or like on one of my feeds, or a reply to me. */
public class HistoryMsgRepo {
    private final int type;
    private final String userId;
    private final long createDt;
    private final int status;
    private final String commentContent;
    private final String replyTo;

    public HistoryMsgRepo(int type, String userId, long createDt, int status, String commentContent, String replyTo) {
        this.type = type;
        this.userId = userId;
        this.createDt = createDt;
        this.status = status;
        this.commentContent = commentContent;
        this.replyTo = replyTo;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public long getCreateDt() {
        return createDt;
    }

    public int getStatus() {
        return status;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getReplyTo() {
        return replyTo;
    }
}
