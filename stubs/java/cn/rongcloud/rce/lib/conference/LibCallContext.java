package cn.rongcloud.rce.lib.conference;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

/**
 * Stand-in for the call library's context: keeps the signalling server addresses and the app's
 * participant filter. Call media is not rebuilt: a call records its entry in the call log
 * (CallLogTask) and ends at once, so no call is ever going on.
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
        record(CallLogInfo.TYPE_AUDIO, Collections.singletonList(targetId));
    }

    public static void startSingleVideoCall(Context context, String targetId) {
        record(CallLogInfo.TYPE_VIDEO, Collections.singletonList(targetId));
    }

    public static void startMultiCall(Context context, ArrayList<String> selectedContacts, ArrayList<String> disabledContacts, int maxSelection) {
        record(CallLogInfo.TYPE_MULTI, selectedContacts);
    }

    public static void startMultiCall(Context context, ArrayList<String> selectedContacts, int maxSelection) {
        record(CallLogInfo.TYPE_MULTI, selectedContacts);
    }

    /** The call kit's choice of members is not rebuilt: the whole group is called. */
    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId,
                                      int maxSelection, ArrayList<String> selectedContacts) {
        List<String> members = new ArrayList<>();
        JsonObject group = State.find("groups", "id", targetId);
        if (group != null) {
            for (JsonElement id : group.getAsJsonArray("members")) {
                members.add(id.getAsString());
            }
        }
        record(CallLogInfo.TYPE_MULTI, members);
    }

    private static void record(String type, List<String> members) {
        CallLogTask.getInstance().record(type, CacheTask.getInstance().getUserId(), members);
    }
}
