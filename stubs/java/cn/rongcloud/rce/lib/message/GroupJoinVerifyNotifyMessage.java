package cn.rongcloud.rce.lib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the SDK's notice from the approval robot about requests to join a group. */
@MessageTag("RCE:GrpJoinVerify")
public class GroupJoinVerifyNotifyMessage extends MessageContent {
    private ReceiverInfo lastReceiverInfo;
    private GroupReceiverActionType actionType;

    public enum GroupReceiverActionType {
        CLEAR_UNREAD
    }

    public static class ReceiverInfo {
        private String groupId;

        public String getGroupId() {
            return groupId;
        }
    }

    public ReceiverInfo getLastReceiverInfo() {
        return lastReceiverInfo;
    }

    public GroupReceiverActionType getActionType() {
        return actionType;
    }
}
