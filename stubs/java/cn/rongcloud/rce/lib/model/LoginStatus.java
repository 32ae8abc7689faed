package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's login status. */
public class LoginStatus {
    public enum LOGIN_STATUS {
        online,
        offline
    }
}
