package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's user types. */
public enum UserType {
    STAFF,
    VISITOR
}
