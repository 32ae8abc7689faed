package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's short video message: the video on the device and its length in seconds. */
@MessageTag("RC:SightMsg")
public class SightMessage extends MessageContent {
    private String localPath;
    private int duration;

    public static SightMessage obtain(String localPath, int duration) {
        SightMessage message = new SightMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    public int getDuration() {
        return duration;
    }
}
