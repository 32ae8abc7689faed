/*
 * Holds the state the list header shows: the owner's user id, which is fixed at construction, a
 * cover URL that can be set, and the unread sender and count. setUnread changes the sender and the
 * count together, so the two always belong to the same update.
 */
package io.rongcloud.moment.kit.adapter;

/**
 * The header of a moments list: whose it is, the cover, and the unread comments and likes.
 */
public class MomentHeaderModel {
    private final String userId;
    private String coverUrl;
    private String unreadFromUserId;
    private int unreadCount;

    public MomentHeaderModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUnreadFromUserId() {
        return unreadFromUserId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * PublicHeaderViewHolder.showUnReadMsg calls this before drawing the unread bar, so a later
     * tap or rebind reads the same count.
     */
    public void setUnread(String fromUserId, int count) {
        unreadFromUserId = fromUserId;
        unreadCount = count;
    }
}
