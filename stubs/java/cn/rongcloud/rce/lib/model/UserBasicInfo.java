package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's basic user bean. */
public class UserBasicInfo {
    private final String id;
    private final String name;
    private final String portraitUrl;

    public UserBasicInfo(String id, String name, String portraitUrl) {
        this.id = id;
        this.name = name;
        this.portraitUrl = portraitUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
