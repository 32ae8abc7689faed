/*
 * Connects this app to the call library. init registers two hooks: one that opens
 * ConferenceCallActivity for incoming or resumed conference calls, and one that serves add-member
 * requests through a contact picker and returns its result. The static start methods run guards
 * first, in order: already in a call, then no network for audio and video, then a permission
 * request when the context is an Activity. They return false on the first guard that fails, and
 * otherwise hand off to LibCallContext or ConferenceCallActivity. The multi-call overloads
 * delegate with no checks.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.edu.calvedex.nahang.ui.call.conference.ConferenceAction;
import cn.edu.calvedex.nahang.ui.call.conference.ConferenceCallActivity;
import cn.edu.calvedex.nahang.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallReceivedType;
import cn.rongcloud.rce.lib.conference.IConferenceCallReceivedListener;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallContext {
    /**
     * This one request code links onAddMemberRequest to onAddMemberResult, so both must use the
     * same value.
     */
    private static final int ADD_MEMBER = 120;

    /**
     * 初始化通话
     *
     * @param context
     */
    public static void init(final Context context) {
        //监听对讲请求
        ConferenceCallClient.getInstance().setConferenceCallReceivedListener(new IConferenceCallReceivedListener() {
            @Override
            public void onConferenceCallReceived(ConferenceCallReceivedType conferenceCallReceivedType, ConferenceCallInfo conferenceCallInfo) {
                //对讲请求
                ConferenceAction action = conferenceCallReceivedType.equals(ConferenceCallReceivedType.RECEIVED)
                        ? ConferenceAction.ACTION_CONFERENCE_ACCEPTOR : ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME;
                handleReceivedConferenceCall(context, action, conferenceCallInfo);
            }
        });
        //设置添加成员请求
        LibCallContext.init(new LibCallContext.CallParticipantFilter() {
            @Override
            public void onAddMemberRequest(Context context, ArrayList<String> participantIds) {
                // The cast requires an Activity context, and any other Context throws
                // ClassCastException.
                SimpleContactMultiPickActivity.startPickForResult((Activity) context,
                        ADD_MEMBER,
                        null, participantIds, CallConst.CONFERENCE_MAX_PERSON, 1, null);
            }

            @Override
            public List<String> onAddMemberResult(int requestCode, int resultCode, Intent data) {
                // Another request code, null data or a missing selectedContacts extra all return
                // null.
                if (requestCode == ADD_MEMBER && data != null) {
                    ArrayList<String> participantIds = data.getStringArrayListExtra("selectedContacts");
                    if (participantIds != null) return participantIds;
                }
                return null;
            }
        });
    }

    private static void handleReceivedConferenceCall(Context context, ConferenceAction action, ConferenceCallInfo conferenceCallInfo) {
        Intent intent = new Intent(context, ConferenceCallActivity.class);
        intent.putExtra(Const.HOST_ID, conferenceCallInfo.getInitiator());
        intent.putParcelableArrayListExtra(Const.CONFERENCE_INTERNAL_MEMBERS_STATUS, conferenceCallInfo.getParticipantStatusList());
        intent.putParcelableArrayListExtra(Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS, conferenceCallInfo.getExternalParticipantStatusList());
        intent.putExtra(Const.CONFERENCE_ACTION, action.getValue());
        // FLAG_ACTIVITY_NEW_TASK lets this start from the non-Activity context kept by init.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage keeps the intent inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 发起单音频通话
     *
     * @param context        上下文
     * @param targetId       用户ID
     */
    public static boolean startSingleAudioCall(Context context, String targetId) {
        // sendPush runs before the guards, so it is called even when the call is then refused.
        sendPush(targetId, "发起了语音通话");

        if (LibCallContext.inInVoipCall(context)) return false;
        if (!LibCallContext.isNetworkAvailable(context)) return false;
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // A non-Activity context skips the permission request entirely and goes on to start the
        // call.
        if (context instanceof Activity) {
            if (!PermissionCheckUtil.requestPermissions((Activity) context, perms)) return false;
        }
        LibCallContext.startSingleAudioCall(context, targetId);
        return true;
    }

    /**
     * 发起单视频通话
     *
     * @param context        上下文
     * @param targetId       用户ID
     */
    public static boolean startSingleVideoCall(Context context, String targetId) {

        sendPush(targetId, "发起了视频通话");

        if (LibCallContext.inInVoipCall(context)) return false;
        if (!LibCallContext.isNetworkAvailable(context)) return false;
        String[] perms = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };
        if (context instanceof Activity) {
            if (!PermissionCheckUtil.requestPermissions((Activity) context, perms)) return false;
        }
        LibCallContext.startSingleVideoCall(context, targetId);
        return true;
    }

    /**
     * 发起单人对讲
     *
     * @param context        上下文
     * @param targetId       用户ID
     */
    public static boolean startSingleConferenceCall(Context context, String targetId) {

        // Unlike the audio and video paths, this only checks for an ongoing call, with no network
        // or permission check, and always returns true after starting the activity.
        if (LibCallContext.inInVoipCall(context)) return false;
        Intent intent = new Intent(context, ConferenceCallActivity.class);
        // The target is wrapped in a one-element mutable list, because putStringArrayListExtra
        // needs an ArrayList.
        ArrayList<String> addIds = new ArrayList<>(Collections.singletonList(targetId));
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, addIds);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        // No FLAG_ACTIVITY_NEW_TASK is set here, so callers need to pass an Activity context.
        context.startActivity(intent);
        return true;
    }

    /**
     * 发起多人通话
     *
     * @param context           上下文
     * @param selectedContacts  已选成员
     * @param disabledContacts  已有成员
     * @param maxSelection      最大人数
     */
    public static void startMultiCall(Context context, ArrayList<String> selectedContacts,
                                      ArrayList<String> disabledContacts, int maxSelection) {
        LibCallContext.startMultiCall(context, selectedContacts, disabledContacts, maxSelection);
    }

    /**
     * 发起多人通话
     *
     * @param context          上下文
     * @param selectedContacts 已选成员
     * @param maxSelection     最大人数
     */
    public static void startMultiCall(Context context, ArrayList<String> selectedContacts, int maxSelection) {
        LibCallContext.startMultiCall(context, selectedContacts, maxSelection);
    }

    /**
     * 通过会话中创建多方通话
     *
     * @param context          上下文
     * @param conversationType 会话类型
     * @param targetId         会话ID
     * @param maxSelection     最大人数
     * @param selectedContacts 已有成员
     */
    public static void startMultiCall(Context context,
                                      Conversation.ConversationType conversationType,
                                      String targetId, int maxSelection,
                                      ArrayList<String> selectedContacts) {
        LibCallContext.startMultiCall(context, conversationType, targetId, maxSelection, selectedContacts);
    }



    /*
     * 发送push信息（当前为空实现）
     */
    public static void sendPush(String userId, String fromContent){
    }
}
