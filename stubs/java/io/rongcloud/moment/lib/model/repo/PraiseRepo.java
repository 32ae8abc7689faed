package io.rongcloud.moment.lib.model.repo;

/** Stand-in for the moment SDK's like of a feed. */
public class PraiseRepo {
    private String likeId;
    private String feedId;
    private String userId;
    private long createDt;

    public String getLikeId() {
        return likeId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "PraiseRepo{" + likeId + ", feed " + feedId + ", user " + userId + ", " + createDt + "}";
    }
}
