package cn.rongcloud.rce.lib;

/** Stand-in for the SDK's device manager. */
public class DevicesManagerTask {
    /** When the last change of the user's type arrived, in epoch milliseconds. */
    public static long receiveUserTypeTime;
}
