package cn.rongcloud.rce.lib.model;

import io.rong.imkit.model.UIMessage;

/** Stand-in for the SDK's event beans posted on the EventBus. */
public class Event {

    /** Posted once a login has connected. */
    public static class LoginStatusEvent {
        private final LoginStatus.LOGIN_STATUS status;

        public LoginStatusEvent(LoginStatus.LOGIN_STATUS status) {
            this.status = status;
        }

        public LoginStatus.LOGIN_STATUS getStatus() {
            return status;
        }
    }

    public static class UpdateSelfDestructTimeEvent {
    }

    /** A vendor push channel reported an error. */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public long getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }

    /** Asks the work page to load its portal again. */
    public static class ReloadWebPageEvent {
    }

    /** A public service (an app) was switched on or off. */
    public static class PublicServiceDisabledEvent {
        private final String targetId;
        private final boolean enable;

        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getEnable() {
            return enable;
        }
    }

    /** Posted when a friend's details change, such as a request being accepted. */
    public static class FriendInfoEvent {
        private final FriendInfo friendInfo;

        public FriendInfoEvent(FriendInfo friendInfo) {
            this.friendInfo = friendInfo;
        }

        public FriendInfo getFriendInfo() {
            return friendInfo;
        }
    }

    public static class BackToConversationListEvent {
    }

    public static class FriendAcceptRequestEvent {
        private final String userId;

        public FriendAcceptRequestEvent(String userId) {
            this.userId = userId;
        }
    }

    public static class AliasChangedEvent {
        private final String userId;
        private final String alias;
        private final int position;

        public AliasChangedEvent(String userId, String alias, int position) {
            this.userId = userId;
            this.alias = alias;
            this.position = position;
        }

        public String getUserId() {
            return userId;
        }

        public String getAlias() {
            return alias;
        }
    }

    public static class StaffInfoUpdateEvent {
        private final StaffInfo staffInfo;
        private final int position;

        public StaffInfoUpdateEvent(StaffInfo staffInfo, int position) {
            this.staffInfo = staffInfo;
            this.position = position;
        }

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }
    }

    /** Posted once the moments list has shown the newest feeds. */
    public static class ClearMomentUpdateEvent {
    }

    public static class GroupInfoUpdateEvent {
        private final GroupInfo groupInfo;

        public GroupInfoUpdateEvent(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }
    }

    /** "More" was chosen on a message's own long-press menu: the list enters multi-select. */
    public static class OnCustomLongClickEvent {
        private final UIMessage uiMessage;

        public OnCustomLongClickEvent(UIMessage uiMessage) {
            this.uiMessage = uiMessage;
        }

        public UIMessage getUiMessage() {
            return uiMessage;
        }
    }

    /** The text of a recalled message of mine, handed back to the input for editing. */
    public static class ReeditEvent {
        private final String msgText;

        public ReeditEvent(String msgText) {
            this.msgText = msgText;
        }

        public String getMsgText() {
            return msgText;
        }
    }

    /** The row of the message needs drawing again. */
    public static class UpdateMsgItemEvent {
        private final int msgId;

        public UpdateMsgItemEvent(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }
    }

    public static class ClearApprovalUnreadCount {
    }

    public static class GroupMemberInfoUpdateEvent {
        private final String groupId;
        private final String userId;
        private final String nickname;

        public GroupMemberInfoUpdateEvent(String groupId, String userId, String nickname) {
            this.groupId = groupId;
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /** A member change of a group, told by the message with this id. */
    public static class GroupMemberChangeEvent {
        private final String targetId;
        private final int messageId;

        public GroupMemberChangeEvent(String targetId, int messageId) {
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /** A call was added to the call log. */
    public static class CallLogUpdateEvent {
    }
}
