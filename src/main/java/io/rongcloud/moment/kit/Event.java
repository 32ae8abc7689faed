/*
 * Three holder classes with public fields: a feed to update, the id of a deleted feed, and a new
 * cover url with a privacy flag.
 */
package io.rongcloud.moment.kit;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

public class Event {
    public static class UpdateFeedEvent{
        public FeedRepo feed;
    }

    public static class DeleteFeedEvent{
        public String feedId;
    }

    public static class ChangedCoverEvent{
        public boolean isPrivateActivity;
        public String coverUrl;
    }
}
