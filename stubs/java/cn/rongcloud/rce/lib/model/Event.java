package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's event beans posted on the EventBus. */
public class Event {

    /** Posted once a login has connected. */
    public static class LoginStatusEvent {
        private final LoginStatus.LOGIN_STATUS status;

        public LoginStatusEvent(LoginStatus.LOGIN_STATUS status) {
            this.status = status;
        }

        public LoginStatus.LOGIN_STATUS getStatus() {
            return status;
        }
    }

    public static class UpdateSelfDestructTimeEvent {
    }

    /** Posted once the moments list has shown the newest feeds. */
    public static class ClearMomentUpdateEvent {
    }
}
