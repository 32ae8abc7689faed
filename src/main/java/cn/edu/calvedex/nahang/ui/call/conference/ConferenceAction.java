/*
 * Numbers the three reasons for opening the intercom screen. The int from getValue, not the enum
 * itself, travels in the intent under Const.CONFERENCE_ACTION and is compared on arrival.
 */
package cn.edu.calvedex.nahang.ui.call.conference;

/**
 * Why the intercom screen opens: to start a call, to answer one, or to go back to one.
 */
public enum ConferenceAction {
    ACTION_CONFERENCE_INITIATOR(0),
    ACTION_CONFERENCE_ACCEPTOR(1),
    ACTION_CONFERENCE_RECEIVED_RESUME(2);

    private final int value;

    ConferenceAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
