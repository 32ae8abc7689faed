package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

/** Stand-in for the intercom client's incoming call listener. */
public interface IConferenceCallReceivedListener {
    void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo info);
}
