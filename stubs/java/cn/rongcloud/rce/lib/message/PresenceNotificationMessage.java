package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's notice that the user's computer client came online or went offline. */
@MessageTag("RCE:PresenceNtfy")
public class PresenceNotificationMessage extends MessageContent {
    private boolean online;

    public boolean isOnline() {
        return online;
    }
}
