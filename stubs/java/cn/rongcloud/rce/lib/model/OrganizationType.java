package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's kinds of organisation members. */
public enum OrganizationType {
    STAFF,
    DEPARTMENT,
    NORMAL_COMPANY,
    INDEPENDENT_COMPANY
}
