package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's friend request states: INVITED when the other user asked me. */
public enum FriendStatus {
    INVITED,
    TIME_OUT
}
