package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's basic user bean. */
public class UserBasicInfo {
    private final String id;
    private final String name;

    public UserBasicInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
