package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's friend bean. */
public class FriendInfo {
    private final String id;
    private final String name;
    private final String tel;

    public FriendInfo(String id, String name, String tel) {
        this.id = id;
        this.name = name;
        this.tel = tel;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
