package io.rongcloud.moment.lib.model.repo;

import io.rongcloud.moment.lib.model.FeedContent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the moment SDK's feed; status 1 is a deleted feed. Read from the stand-in data by Gson. */
public class FeedRepo {
    private String feedId;
    private String userId;
    private int feedType;
    private int status;
    private FeedContent content;
    private long createDt;
    private List<CommentRepo> comments;
    private List<PraiseRepo> praises;

    public String getFeedId() {
        return feedId;
    }

    public String getUserId() {
        return userId;
    }

    public int getFeedType() {
        return feedType;
    }

    public int getStatus() {
        return status;
    }

    public FeedContent getContentBean() {
        if (content == null) {
            content = new FeedContent();
        }
        return content;
    }

    public long getCreateDt() {
        return createDt;
    }

    public List<CommentRepo> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public List<PraiseRepo> getPraises() {
        if (praises == null) {
            praises = new ArrayList<>();
        }
        return praises;
    }
}
