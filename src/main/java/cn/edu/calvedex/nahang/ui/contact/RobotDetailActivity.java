/*
 * Shows the detail page of the file transfer assistant whose id comes in the Const.USER_ID extra.
 * Tapping the send row opens a private chat with that id, titled with the rce_file_transfer_robot
 * string, and then closes this page.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.os.Bundle;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The file transfer assistant (USER_ID) and a button to send it files in a chat.
 */
public class RobotDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_robot_detail);
        // Finishing right after the chat starts takes this page off the back stack, so Back from
        // the chat skips it.
        findViewById(R.id.rce_send_message_ll).setOnClickListener(v -> {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                    getIntent().getStringExtra(Const.USER_ID), getString(R.string.rce_file_transfer_robot));
            finish();
        });
    }
}
