package io.rongcloud.moment.lib.model.req;

/** Stand-in for the moment SDK's like request. */
public class PraiseReq {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
