package cn.rongcloud.rce.lib.message;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's group notification: who did what to a group (created, renamed, dismissed...). */
@MessageTag("RCE:GrpNtfy")
public class GroupNotifyMessage extends MessageContent {
    private String groupId;
    private GroupInfo.GroupType groupType = GroupInfo.GroupType.CUSTOM;
    private GroupActionType actionType;
    private String operatorId;
    private String operatorName;
    private String groupName;
    private List<String> targetUserIds = new ArrayList<>();
    private List<String> targetUserNames = new ArrayList<>();

    public enum GroupActionType {
        ACTION_CREATE,
        ACTION_DISMISS,
        ACTION_RENAME,
        ACTION_NOTICE,
        ACTION_NOTICE_DELETE,
        ACTION_UPDATE_GROUP_MANAGER,
        ACTION_MUTE_OPEN,
        ACTION_MUTE_CLOSE,
        ACTION_MUTE_ADD,
        ACTION_MUTE_REMOVE
    }

    public static GroupNotifyMessage obtain(GroupInfo group, GroupActionType actionType, String operatorId, String operatorName) {
        GroupNotifyMessage message = new GroupNotifyMessage();
        message.groupId = group.getId();
        message.groupType = group.getType();
        message.groupName = group.getName();
        message.actionType = actionType;
        message.operatorId = operatorId;
        message.operatorName = operatorName;
        return message;
    }

    public String getGroupId() {
        return groupId;
    }

    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }

    public List<String> getTargetUserNames() {
        return targetUserNames;
    }
}
