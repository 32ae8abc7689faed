/*
 * Fills the message box with a default greeting that names the current user. It replaces the
 * action bar with a custom one that has back, title and send. Send passes the target id, the typed
 * message and an optional request id to FriendTask.inviteFriend. Success shows a toast and closes
 * the screen; failure shows the error code and keeps the screen for another try.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Sends a friend request with a message to USER_ID, renewing the request REQUEST_ID when given.
 */
public class InviteFriendActivity extends BaseActivity {
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_invite_friend);
        messageEditText = (EditText) findViewById(R.id.rce_invite_message);
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        // With no cached staff info for the user, the greeting gets no name.
        messageEditText.setText(getString(R.string.rce_invite_message_default, me == null ? "" : me.getName()));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // setActionBar puts in a layout with its own back, title and option views, so each of them
        // is wired here by hand.
        View bar = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        bar.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(v -> finish());
        ((TextView) bar.findViewById(R.id.tv_custom_nav_title)).setText(R.string.rce_add_friends);
        TextView send = (TextView) bar.findViewById(R.id.tv_custom_nav_option);
        send.setText(R.string.rce_send);
        send.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        // Both ids are read from the intent at send time, and a missing REQUEST_ID is passed as
        // null. The message is sent exactly as typed, even if the user has emptied the box.
        FriendTask.getInstance().inviteFriend(getIntent().getStringExtra(Const.USER_ID), messageEditText.getText().toString(),
                getIntent().getStringExtra(Const.REQUEST_ID), new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        Toast.makeText(InviteFriendActivity.this, R.string.rce_friend_request_sent, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        // The error code is shown through String.valueOf, which also prints a null
                        // code instead of throwing.
                        Toast.makeText(InviteFriendActivity.this, getString(R.string.rce_operation_failed_code, String.valueOf(errorCode)),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
