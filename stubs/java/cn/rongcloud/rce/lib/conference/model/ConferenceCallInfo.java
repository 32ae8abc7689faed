package cn.rongcloud.rce.lib.conference.model;

import java.util.ArrayList;

/** Stand-in for an intercom call: who started it and the states of its members. */
public class ConferenceCallInfo {
    private final String initiator;
    private final ArrayList<ParticipantStatus> participantStatusList;
    private final ArrayList<ParticipantStatus> externalParticipantStatusList;

    public ConferenceCallInfo(String initiator, ArrayList<ParticipantStatus> participantStatusList,
                              ArrayList<ParticipantStatus> externalParticipantStatusList) {
        this.initiator = initiator;
        this.participantStatusList = participantStatusList;
        this.externalParticipantStatusList = externalParticipantStatusList;
    }

    public String getInitiator() {
        return initiator;
    }

    public ArrayList<ParticipantStatus> getParticipantStatusList() {
        return participantStatusList;
    }

    public ArrayList<ParticipantStatus> getExternalParticipantStatusList() {
        return externalParticipantStatusList;
    }
}
