package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's company types: an independent company keeps its own tree. */
public enum CompanyType {
    NORMAL,
    INDEPENDENT
}
