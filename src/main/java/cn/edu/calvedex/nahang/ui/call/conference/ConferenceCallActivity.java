/*
 * Reads the action number from the intent and builds the member list to display. For a new call it
 * tells ConferenceCallClient to start; for an answered call it tells it to accept; a resume only
 * shows the screen again. The list always begins with the host: the current user when starting,
 * otherwise Const.HOST_ID. The invited or reported participants follow. Names are shown through
 * CallLogsAdapter.showNames.
 */
package cn.edu.calvedex.nahang.ui.call.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.call.CallLogsAdapter;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.model.ParticipantStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The intercom screen. Const.CONFERENCE_ACTION tells why it opens: to call the members of
 * Const.ADD_MEMBERS, to answer the call of Const.HOST_ID, whose members come in the status lists,
 * or to go back to it. It shows who is in the call; hanging up closes it.
 */
public class ConferenceCallActivity extends BaseActivity {

    /** Opens the screen to call the members. */
    public static void startCall(Context context, ArrayList<String> members) {
        // Always sets INITIATOR, so a screen opened through this method starts a new call. Both
        // the call log redial and the contact pick come here.
        Intent intent = new Intent(context, ConferenceCallActivity.class);
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, members);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call);
        Intent intent = getIntent();
        // A missing action falls back to INITIATOR, so such an intent starts a call with the
        // members of Const.ADD_MEMBERS.
        int action = intent.getIntExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        List<String> members = new ArrayList<>();
        int state;
        if (action == ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue()) {
            // The current user goes first. For example, ADD_MEMBERS of ["a","b"] gives
            // [me,"a","b"], and that list is both sent to startConferenceCall and shown.
            members.add(CacheTask.getInstance().getUserId());
            members.addAll(intent.getStringArrayListExtra(Const.ADD_MEMBERS));
            ConferenceCallClient.getInstance().startConferenceCall(members);
            state = R.string.rce_conference_started;
        } else {
            String hostId = intent.getStringExtra(Const.HOST_ID);
            members.add(hostId);
            // Internal statuses are added before external ones, after the host. Both lists must be
            // in the intent, because a missing one makes its loop throw NullPointerException.
            for (String key : new String[]{Const.CONFERENCE_INTERNAL_MEMBERS_STATUS, Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS}) {
                for (ParticipantStatus status : intent.<ParticipantStatus>getParcelableArrayListExtra(key)) {
                    members.add(status.getUserId());
                }
            }
            // Any action number other than INITIATOR or ACCEPTOR, unknown ones included, is
            // handled as a resume and makes no client call.
            if (action == ConferenceAction.ACTION_CONFERENCE_ACCEPTOR.getValue()) {
                ConferenceCallClient.getInstance().acceptConferenceCall(hostId);
                state = R.string.rce_conference_accepted;
            } else {
                state = R.string.rce_conference_resumed;
            }
        }
        ((TextView) findViewById(R.id.rce_conference_state)).setText(state);
        CallLogsAdapter.showNames((TextView) findViewById(R.id.rce_conference_members), members);
        // Hanging up only calls finish; this code sends nothing to ConferenceCallClient.
        findViewById(R.id.rce_conference_hang_up).setOnClickListener(v -> finish());
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_call_conference);
    }
}
