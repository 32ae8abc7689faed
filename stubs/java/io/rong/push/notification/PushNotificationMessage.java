package io.rong.push.notification;

/** Stand-in for the push SDK's notification: the message type and whether it came through push. */
public class PushNotificationMessage {
    private final String objectName;
    private final String pushFlag;

    public PushNotificationMessage(String objectName, String pushFlag) {
        this.objectName = objectName;
        this.pushFlag = pushFlag;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushFlag() {
        return pushFlag;
    }
}
