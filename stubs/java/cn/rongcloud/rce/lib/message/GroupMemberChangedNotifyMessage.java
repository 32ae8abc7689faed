package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's notice that members left or were removed from a group. */
@MessageTag("RCE:GrpMemChanged")
public class GroupMemberChangedNotifyMessage extends MessageContent {
    private GroupActionType actionType;
    private String groupId;
    private List<String> targetUserIds = new ArrayList<>();

    public enum GroupActionType {
        ACTION_QUIT,
        ACTION_KICK
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }
}
