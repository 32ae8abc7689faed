package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's group bean. */
public class GroupInfo {
    private final String id;
    private final String name;

    public GroupInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
