package io.rong.imkit;

import io.rong.eventbus.EventBus;

/** Stand-in for the IM kit's context: its event bus is the default bus. */
public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
