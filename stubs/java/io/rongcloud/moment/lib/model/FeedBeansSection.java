package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

/** Stand-in for the moment SDK's page of feeds; isEnd when no older feed follows. */
public class FeedBeansSection {
    private final List<FeedRepo> feedBeans;
    private final boolean end;

    public FeedBeansSection(List<FeedRepo> feedBeans, boolean end) {
        this.feedBeans = feedBeans;
        this.end = end;
    }

    public List<FeedRepo> getFeedBeans() {
        return feedBeans;
    }

    public boolean isEnd() {
        return end;
    }
}
