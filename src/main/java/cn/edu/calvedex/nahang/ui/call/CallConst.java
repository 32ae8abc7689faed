/*
 * Holds shared call limits and the action string for resuming a conference call;
 * CONFERENCE_MAX_PERSON (16) caps the pickers in CallActivity and CallContext.
 */
package cn.edu.calvedex.nahang.ui.call;

public class CallConst {

    public static final String ACTION_RESUME_CONFERENCE_CALL = "cn.rongcloud.rce.intent.RESUME_CONFERENCE_CALL";

    /**
     * 最大语音通话人数
     */
    public static final int VOIP_AUDIO_MAX_SELECT_COUNT = 20;
    /**
     * 最大视频通话人数
     */
    public static final int VOIP_VEDIO_MAX_SELECT_COUNT = 7;
    /**
     * 最大多人通话人数
     */
    public static final int VOIP_MAX_SELECT_COUNT = 9;
    //对讲最大人数
    public static final int CONFERENCE_MAX_PERSON = 16;
}
