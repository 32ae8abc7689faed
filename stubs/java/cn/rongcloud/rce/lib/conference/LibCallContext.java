package cn.rongcloud.rce.lib.conference;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.rongcloud.rce.lib.CacheTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the call library's context: keeps the signalling server addresses and the app's
 * participant filter. Call media is not rebuilt: a call records its entry in the stand-in data's
 * "callLogs" and ends at once, so no call is ever going on.
 */
public class LibCallContext {
    private static String cmpServer;
    private static String snifferServer;
    private static CallParticipantFilter participantFilter;

    /** The app's part in adding people to a call: it picks them and reads the pick's result. */
    public interface CallParticipantFilter {
        void onAddMemberRequest(Context context, ArrayList<String> participantIds);

        List<String> onAddMemberResult(int requestCode, int resultCode, Intent data);
    }

    public static void setCallServerInfo(String cmp, String sniffer) {
        cmpServer = cmp;
        snifferServer = sniffer;
    }

    public static void init(CallParticipantFilter filter) {
        participantFilter = filter;
    }

    public static boolean inInVoipCall(Context context) {
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void startSingleAudioCall(Context context, String targetId) {
        record("audio", targetId, null);
    }

    public static void startSingleVideoCall(Context context, String targetId) {
        record("video", targetId, null);
    }

    public static void startMultiCall(Context context, ArrayList<String> selectedContacts, ArrayList<String> disabledContacts, int maxSelection) {
        record("multi", null, selectedContacts);
    }

    public static void startMultiCall(Context context, ArrayList<String> selectedContacts, int maxSelection) {
        record("multi", null, selectedContacts);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId,
                                      int maxSelection, ArrayList<String> selectedContacts) {
        record("multi", targetId, selectedContacts);
    }

    private static void record(String type, String targetId, List<String> members) {
        JsonObject log = new JsonObject();
        log.addProperty("userId", CacheTask.getInstance().getUserId());
        log.addProperty("type", type);
        log.addProperty("targetId", targetId);
        JsonArray ids = new JsonArray();
        if (members != null) {
            for (String id : members) {
                ids.add(id);
            }
        }
        log.add("members", ids);
        log.addProperty("time", System.currentTimeMillis());
        State.array("callLogs").add(log);
    }
}
