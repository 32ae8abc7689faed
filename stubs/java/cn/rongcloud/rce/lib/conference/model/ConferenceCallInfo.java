package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcelable;

import java.util.ArrayList;

/** Stand-in for an intercom call: who started it and the states of its members. */
public class ConferenceCallInfo {
    private final String initiator;
    private final ArrayList<Parcelable> participantStatusList;
    private final ArrayList<Parcelable> externalParticipantStatusList;

    public ConferenceCallInfo(String initiator, ArrayList<Parcelable> participantStatusList, ArrayList<Parcelable> externalParticipantStatusList) {
        this.initiator = initiator;
        this.participantStatusList = participantStatusList;
        this.externalParticipantStatusList = externalParticipantStatusList;
    }

    public String getInitiator() {
        return initiator;
    }

    public ArrayList<Parcelable> getParticipantStatusList() {
        return participantStatusList;
    }

    public ArrayList<Parcelable> getExternalParticipantStatusList() {
        return externalParticipantStatusList;
    }
}
