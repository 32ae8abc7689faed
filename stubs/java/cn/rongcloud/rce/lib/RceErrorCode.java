package cn.rongcloud.rce.lib;

/** Stand-in for the SDK's error codes. */
public enum RceErrorCode {
    SUCCESS,
    USER_NOT_FOUND,
    STAFF_NOT_FOUND,
    USER_ACCOUNT_LOCKED,
    USER_USERNAME_PASSWORD_NOT_MATCH,
    DEVICES_LOCKED,
    MISC_FAILURE,
    USER_DISABLED,
    NOT_LOGIN,
    FRIEND_REQUEST_TIMEOUT,
    NOT_PERMITTED,
    GROUP_NOT_FOUND,
    GROUP_MEMBER_NOT_FOUND,
    NETWORK_ERROR;

    public int getValue() {
        return ordinal();
    }
}
