package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.model.Event;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's call log, kept in the stand-in data's "callLogs" ({callerId, type,
 * members, time}): the calls that the logged-in user started or was in, newest first. The call
 * stand-ins add each call they make with record.
 */
public class CallLogTask {
    private static final CallLogTask INSTANCE = new CallLogTask();

    public static CallLogTask getInstance() {
        return INSTANCE;
    }

    public void getCallLogList(SimpleResultCallback<List<CallLogInfo>> callback) {
        String me = CacheTask.getInstance().getUserId();
        List<CallLogInfo> logs = new ArrayList<>();
        JsonArray all = State.array("callLogs");
        // From the last: of calls in the same millisecond the later one comes first.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject log = all.get(i).getAsJsonObject();
            List<String> peers = new ArrayList<>();
            peers.add(State.string(log, "callerId"));
            for (JsonElement member : log.getAsJsonArray("members")) {
                peers.add(member.getAsString());
            }
            if (peers.remove(me)) {
                logs.add(new CallLogInfo(State.string(log, "type"), log.get("time").getAsLong(), peers));
            }
        }
        logs.sort((a, b) -> Long.compare(b.getStartTime(), a.getStartTime()));
        callback.onSuccess(logs);
    }

    /** The server's side: a call of the caller with the members (the caller left out) was made; the app is told. */
    public void record(String type, String callerId, List<String> members) {
        JsonObject log = new JsonObject();
        log.addProperty("callerId", callerId);
        log.addProperty("type", type);
        JsonArray ids = new JsonArray();
        for (String id : members) {
            if (!id.equals(callerId)) {
                ids.add(id);
            }
        }
        log.add("members", ids);
        log.addProperty("time", System.currentTimeMillis());
        State.array("callLogs").add(log);
        EventBus.getDefault().post(new Event.CallLogUpdateEvent());
    }
}
