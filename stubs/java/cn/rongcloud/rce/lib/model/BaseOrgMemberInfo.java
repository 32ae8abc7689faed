package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's organisation member: a staff member, department or company. */
public class BaseOrgMemberInfo {
    protected String id;
    protected OrganizationType type;

    public BaseOrgMemberInfo() {
    }

    public BaseOrgMemberInfo(String id, OrganizationType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrganizationType getType() {
        return type;
    }
}
