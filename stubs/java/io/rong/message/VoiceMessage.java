package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's VoiceMessage: its length in seconds. */
public class VoiceMessage extends MessageContent {
    private int duration;

    public int getDuration() {
        return duration;
    }
}
