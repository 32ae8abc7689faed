package cn.rongcloud.rce.lib;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.State;

/**
 * Stand-in for the SDK's friend task, over the stand-in data's "friends": an entry from userId to
 * friendId is "accepted" (friends), "pending" (a request with its requestId and content) or
 * "expired" (a request that timed out).
 */
public class FriendTask {
    private static final FriendTask INSTANCE = new FriendTask();

    public static FriendTask getInstance() {
        return INSTANCE;
    }

    /** The entries between the logged-in user and the other user, either way round. */
    private static List<JsonObject> between(String otherId) {
        String me = CacheTask.getInstance().getUserId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : State.array("friends")) {
            JsonObject o = e.getAsJsonObject();
            String from = State.string(o, "userId");
            String to = State.string(o, "friendId");
            if (me.equals(from) && to.equals(otherId) || me.equals(to) && from.equals(otherId)) {
                found.add(o);
            }
        }
        return found;
    }

    /** Whether the logged-in user and the other user are friends. */
    public static boolean friends(String otherId) {
        for (JsonObject o : between(otherId)) {
            if ("accepted".equals(State.string(o, "state"))) {
                return true;
            }
        }
        return false;
    }

    private static FriendInfo friendInfo(String id) {
        JsonObject staff = State.find("staff", "id", id);
        return new FriendInfo(id, State.string(staff, "name"), State.string(staff, "mobile"));
    }

    public void isFriend(String id, SimpleResultCallback<Boolean> callback) {
        callback.onSuccess(friends(id));
    }

    /** Friends or not, and the open request between us: INVITED when it came from the other user. */
    public void getFriendRelationShip(String id, SimpleResultCallback<FriendRelationship> callback) {
        FriendStatus status = null;
        String requestId = null;
        String content = null;
        for (JsonObject o : between(id)) {
            String state = State.string(o, "state");
            if ("pending".equals(state) || "expired".equals(state)) {
                requestId = State.string(o, "requestId");
                content = State.string(o, "content");
                if ("expired".equals(state)) {
                    status = FriendStatus.TIME_OUT;
                } else if (id.equals(State.string(o, "userId"))) {
                    status = FriendStatus.INVITED;
                }
            }
        }
        callback.onSuccess(new FriendRelationship(friends(id), status, requestId, content));
    }

    /** Sends a request with a message, renewing the given earlier request when there is one. */
    public void inviteFriend(String id, String content, String requestId, BooleanResultCallback callback) {
        if (State.find("staff", "id", id) == null) {
            callback.onFalse(RceErrorCode.STAFF_NOT_FOUND);
            return;
        }
        JsonObject request = requestId == null ? null : State.find("friends", "requestId", requestId);
        if (request == null) {
            request = new JsonObject();
            request.addProperty("requestId", UUID.randomUUID().toString());
            State.array("friends").add(request);
        }
        request.addProperty("userId", CacheTask.getInstance().getUserId());
        request.addProperty("friendId", id);
        request.addProperty("state", "pending");
        request.addProperty("content", content);
        callback.onTrue();
    }

    /**
     * Accepts a request to the logged-in user; an expired one fails with FRIEND_REQUEST_TIMEOUT.
     * The new friend's details follow as a FriendInfoEvent, after the callback.
     */
    public void acceptRequest(String requestId, BooleanResultCallback callback) {
        JsonObject request = State.find("friends", "requestId", requestId);
        if (request == null || !CacheTask.getInstance().getUserId().equals(State.string(request, "friendId"))) {
            callback.onFalse(RceErrorCode.MISC_FAILURE);
        } else if ("expired".equals(State.string(request, "state"))) {
            callback.onFalse(RceErrorCode.FRIEND_REQUEST_TIMEOUT);
        } else {
            request.addProperty("state", "accepted");
            callback.onTrue();
            FriendInfo friend = friendInfo(State.string(request, "userId"));
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new Event.FriendInfoEvent(friend)));
        }
    }

    public void deleteFriend(String id, BooleanResultCallback callback) {
        if (!friends(id)) {
            callback.onFalse(RceErrorCode.MISC_FAILURE);
            return;
        }
        for (JsonObject o : between(id)) {
            State.array("friends").remove(o);
        }
        callback.onTrue();
    }

    public void getFriendList(SimpleResultCallback<List<FriendInfo>> callback) {
        String me = CacheTask.getInstance().getUserId();
        List<FriendInfo> list = new ArrayList<>();
        for (JsonElement e : State.array("friends")) {
            JsonObject o = e.getAsJsonObject();
            if ("accepted".equals(State.string(o, "state"))) {
                if (me.equals(State.string(o, "userId"))) {
                    list.add(friendInfo(State.string(o, "friendId")));
                } else if (me.equals(State.string(o, "friendId"))) {
                    list.add(friendInfo(State.string(o, "userId")));
                }
            }
        }
        callback.onSuccess(list);
    }
}
