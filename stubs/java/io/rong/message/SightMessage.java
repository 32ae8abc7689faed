package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's SightMessage: its length in seconds. */
public class SightMessage extends MessageContent {
    private int duration;

    public int getDuration() {
        return duration;
    }
}
