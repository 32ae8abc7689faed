package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's answer about one member of a group. */
public class GroupSingleMemberInfo {
    private final GroupMemberStatus status;

    public enum GroupMemberStatus {
        MEMBER
    }

    public GroupSingleMemberInfo(GroupMemberStatus status) {
        this.status = status;
    }

    public GroupMemberStatus getStatus() {
        return status;
    }
}
