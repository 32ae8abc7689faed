package cn.rongcloud.rce.lib.conference;

/** Stand-in for the kinds of incoming intercom calls: a new one, or one to go back to. */
public enum ConferenceCallReceivedType {
    RECEIVED,
    RESUME
}
