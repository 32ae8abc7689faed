package io.rongcloud.moment.lib.model.repo;

/** Stand-in for the moment SDK's unread count. */
public class UnreadCountRepo {
    private final int count;

    public UnreadCountRepo(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
