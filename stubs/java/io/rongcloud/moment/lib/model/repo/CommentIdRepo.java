package io.rongcloud.moment.lib.model.repo;

/** Stand-in for the moment SDK's answer to a new comment: its id. */
public class CommentIdRepo {
    private final String commentId;

    public CommentIdRepo(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    @Override
    public String toString() {
        return "CommentIdRepo{" + commentId + "}";
    }
}
