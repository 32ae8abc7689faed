package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ParticipantStatus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the intercom client. Others' intercom calls are the stand-in data's
 * "conferenceCalls" ({hostId, members, joined, rung}): when the user connects, each call that has
 * them as a member rings the listener once, as one to go back to if they had joined it. Call media
 * is not rebuilt: starting or answering a call records it in the call log, and the call ends.
 */
public class ConferenceCallClient {
    private static final ConferenceCallClient INSTANCE = new ConferenceCallClient();
    private final IMTask.ConnectStateObserver ringer = status -> {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            ring();
        }
    };
    private IConferenceCallReceivedListener listener;

    public static ConferenceCallClient getInstance() {
        return INSTANCE;
    }

    public void setConferenceCallReceivedListener(IConferenceCallReceivedListener listener) {
        this.listener = listener;
        // An app start clears the IM observers; the listener is set after it.
        IMTask.getInstance().removeConnectStateObserver(ringer);
        IMTask.getInstance().addConnectStateObserver(ringer);
    }

    private void ring() {
        JsonPrimitive me = new JsonPrimitive(CacheTask.getInstance().getUserId());
        for (JsonElement e : State.array("conferenceCalls")) {
            JsonObject call = e.getAsJsonObject();
            if (listener == null || !call.getAsJsonArray("members").contains(me) || list(call, "rung").contains(me)) {
                continue;
            }
            list(call, "rung").add(me);
            ArrayList<ParticipantStatus> members = new ArrayList<>();
            for (JsonElement id : call.getAsJsonArray("members")) {
                members.add(new ParticipantStatus(id.getAsString()));
            }
            listener.onConferenceCallReceived(list(call, "joined").contains(me) ? ConferenceCallReceivedType.RESUME
                    : ConferenceCallReceivedType.RECEIVED, new ConferenceCallInfo(State.string(call, "hostId"), members, new ArrayList<>()));
        }
    }

    private static JsonArray list(JsonObject call, String key) {
        if (!call.has(key)) {
            call.add(key, new JsonArray());
        }
        return call.getAsJsonArray(key);
    }

    /** The logged-in user calls the members. */
    public void startConferenceCall(List<String> memberIds) {
        CallLogTask.getInstance().record(CallLogInfo.TYPE_CONFERENCE, CacheTask.getInstance().getUserId(), memberIds);
    }

    /** The logged-in user answers the host's call. */
    public void acceptConferenceCall(String hostId) {
        JsonPrimitive me = new JsonPrimitive(CacheTask.getInstance().getUserId());
        for (JsonElement e : State.array("conferenceCalls")) {
            JsonObject call = e.getAsJsonObject();
            if (hostId.equals(State.string(call, "hostId")) && call.getAsJsonArray("members").contains(me)) {
                list(call, "joined").add(me);
                List<String> members = new ArrayList<>();
                for (JsonElement id : call.getAsJsonArray("members")) {
                    members.add(id.getAsString());
                }
                CallLogTask.getInstance().record(CallLogInfo.TYPE_CONFERENCE, hostId, members);
                return;
            }
        }
    }
}
