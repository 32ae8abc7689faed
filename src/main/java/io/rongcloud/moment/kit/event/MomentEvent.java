package io.rongcloud.moment.kit.event;

/**
 * Events the moment module posts on the EventBus for the app.
 */
public class MomentEvent {
    /** Someone published a feed. */
    public static class FeedHaveNewEvent {
    }

    /** The count of unread comments and likes changed. */
    public static class UnReadCountEvent {
    }
}
