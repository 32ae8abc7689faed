package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's group task, over the stand-in data's "groups" ({id, name, ownerId, type:
 * CUSTOM or DEPARTMENT, members}) and the requests to join them ("groupJoinRequests": {groupId,
 * userId, read}).
 */
public class GroupTask {
    private static final GroupTask INSTANCE = new GroupTask();
    private final List<GroupActionObserver> observers = new ArrayList<>();

    public interface GroupActionObserver {
        void onDismissed(GroupNotifyMessage message);
    }

    public static GroupTask getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's groups whose name holds the keyword. */
    public void searchGroup(String keyword, SimpleResultCallback<List<GroupInfo>> callback) {
        JsonPrimitive me = new JsonPrimitive(CacheTask.getInstance().getUserId());
        List<GroupInfo> found = new ArrayList<>();
        for (JsonElement e : State.array("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.getAsJsonArray("members").contains(me) && State.string(group, "name").contains(keyword)) {
                found.add(new GroupInfo(group));
            }
        }
        callback.onSuccess(found);
    }

    public void getGroupMemberFromServer(String groupId, String userId, SimpleResultCallback<GroupSingleMemberInfo> callback) {
        JsonObject group = State.find("groups", "id", groupId);
        if (group == null) {
            callback.onFail(RceErrorCode.GROUP_NOT_FOUND);
            return;
        }
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (member.getAsString().equals(userId)) {
                callback.onSuccess(new GroupSingleMemberInfo(GroupSingleMemberInfo.GroupMemberStatus.MEMBER));
                return;
            }
        }
        callback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
    }

    public GroupInfo getGroupInfoFromDb(String groupId) {
        JsonObject group = State.find("groups", "id", groupId);
        return group == null ? null : new GroupInfo(group);
    }

    public void getGroupInfoFromServer(String groupId, Object extra, Callback<GroupInfo> callback) {
        GroupInfo info = getGroupInfoFromDb(groupId);
        if (info == null) {
            callback.onFail(RceErrorCode.GROUP_NOT_FOUND);
        } else {
            callback.onSuccess(info);
        }
    }

    public void addGroupActionObserver(GroupActionObserver observer) {
        observers.add(observer);
    }

    public void removeGroupActionObserver(GroupActionObserver observer) {
        observers.remove(observer);
    }

    void clearObservers() {
        observers.clear();
    }

    /** An arriving group notice: the observers hear of a dismissed group. */
    void onReceived(Message message) {
        if (message.getContent() instanceof GroupNotifyMessage
                && ((GroupNotifyMessage) message.getContent()).getActionType() == GroupNotifyMessage.GroupActionType.ACTION_DISMISS) {
            for (GroupActionObserver observer : new ArrayList<>(observers)) {
                observer.onDismissed((GroupNotifyMessage) message.getContent());
            }
        }
    }

    public String getGroupManagerId(String groupId) {
        return State.string(State.find("groups", "id", groupId), "ownerId");
    }

    /** The group, or null when there is none (such as a dismissed one). */
    public void getGroupInfo(String groupId, SimpleResultCallback<GroupInfo> callback) {
        callback.onSuccess(getGroupInfoFromDb(groupId));
    }

    /** How many requests to join the groups that the user manages are not read yet. */
    public void getJoinReceiverUnreadCount(SimpleResultCallback<Integer> callback) {
        int count = 0;
        for (JsonElement e : State.array("groupJoinRequests")) {
            JsonObject request = e.getAsJsonObject();
            count += CacheTask.getInstance().getUserId().equals(getGroupManagerId(State.string(request, "groupId")))
                    && !State.bool(request, "read") ? 1 : 0;
        }
        callback.onSuccess(count);
    }

    /** Asks for the user to join the group: one request a user and group, unread by its manager. */
    public void applyJoinGroup(String groupId, SimpleResultCallback<Boolean> callback) {
        String me = CacheTask.getInstance().getUserId();
        JsonObject request = null;
        for (JsonElement e : State.array("groupJoinRequests")) {
            JsonObject asked = e.getAsJsonObject();
            if (groupId.equals(State.string(asked, "groupId")) && me.equals(State.string(asked, "userId"))) {
                request = asked;
            }
        }
        if (request == null) {
            request = new JsonObject();
            request.addProperty("groupId", groupId);
            request.addProperty("userId", me);
            State.array("groupJoinRequests").add(request);
        }
        request.addProperty("read", false);
        callback.onSuccess(true);
    }

    /** The name the user gives the member (an alias), else the member's name, else the fallback. */
    public String getStaffDisplayNameInGroupFromCache(String groupId, String userId, String fallbackName) {
        StaffInfo staff = UserTask.getInstance().staff(userId);
        if (staff == null) {
            return fallbackName;
        }
        return staff.getAlias() != null ? staff.getAlias() : staff.getName();
    }

    /** Creates a custom group of the user and the members; its conversation opens with the notice. */
    public void createGroup(String name, List<String> memberIds, SimpleResultCallback<GroupInfo> callback) {
        String me = CacheTask.getInstance().getUserId();
        int n = State.array("groups").size() + 1;
        while (State.find("groups", "id", "g" + n) != null) {
            n++;
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", "g" + n);
        group.addProperty("name", name);
        group.addProperty("ownerId", me);
        group.addProperty("type", GroupInfo.GroupType.CUSTOM.name());
        JsonArray members = new JsonArray();
        members.add(me);
        for (String id : memberIds) {
            if (!members.contains(new JsonPrimitive(id))) {
                members.add(id);
            }
        }
        group.add("members", members);
        State.array("groups").add(group);
        GroupInfo info = new GroupInfo(group);
        RongIMClient.getInstance().store(Message.obtain(info.getId(), Conversation.ConversationType.GROUP,
                GroupNotifyMessage.obtain(info, GroupNotifyMessage.GroupActionType.ACTION_CREATE, me,
                        CacheTask.getInstance().getMyStaffInfo().getName())));
        callback.onSuccess(info);
    }
}
