/*
 * Describes one row for the moments adapters. The int item type is what getItemViewType returns
 * and onCreateViewHolder dispatches on. The feed is used for feed rows, the header model for the
 * header row, and the divider flag for feed rows. Fields that are never set stay null, and the
 * adapters treat a null feed as a row that is not a feed.
 */
package io.rongcloud.moment.kit.adapter;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

/**
 * One row of a moments list: a feed, or the header, the loading footer or the empty note.
 */
public class MomentItemModel {
    private FeedRepo feedBean;
    private int itemType;
    /**
     * The public feed row reads this flag to make its bottom divider visible or invisible. The
     * divider keeps its space either way.
     */
    private boolean showDivider;
    private MomentHeaderModel headerModel;

    public MomentItemModel(FeedRepo feedBean, int itemType, boolean showDivider) {
        this.feedBean = feedBean;
        this.itemType = itemType;
        this.showDivider = showDivider;
    }

    public FeedRepo getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(FeedRepo feedBean) {
        this.feedBean = feedBean;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setDividerVisible(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public MomentHeaderModel getHeaderModel() {
        return headerModel;
    }

    public void setHeaderModel(MomentHeaderModel headerModel) {
        this.headerModel = headerModel;
    }
}
