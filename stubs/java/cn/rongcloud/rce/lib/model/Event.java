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

    /** A vendor push channel reported an error. */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public long getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }

    /** Asks the work page to load its portal again. */
    public static class ReloadWebPageEvent {
    }

    /** A public service (an app) was switched on or off. */
    public static class PublicServiceDisabledEvent {
        private final String targetId;
        private final boolean enable;

        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getEnable() {
            return enable;
        }
    }
}
