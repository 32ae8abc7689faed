package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

/** Stand-in for the moment SDK's history row: the comment or like and the feed it belongs to. */
public class HistoryMsgData {
    private final HistoryMsgRepo historyMsgRepo;
    private final FeedRepo feedBean;

    public HistoryMsgData(HistoryMsgRepo historyMsgRepo, FeedRepo feedBean) {
        this.historyMsgRepo = historyMsgRepo;
        this.feedBean = feedBean;
    }

    public HistoryMsgRepo getHistoryMsgRepo() {
        return historyMsgRepo;
    }

    public FeedRepo getFeedBean() {
        return feedBean;
    }
}
