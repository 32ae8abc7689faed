/*
 * Lists the group members who answered the read receipt of the Message in Const.MESSAGE, with
 * their count. Each id is turned into a display name from the local group cache only, so the text
 * is filled at once with no network call.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** Who of the group has read a message of the user's (the Message in Const.MESSAGE). */
public class ReadReceiptDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_read_receipt_detail);
        actionBar.setTitle(R.string.rce_read_receipt_detail);
        Message message = getIntent().getParcelableExtra(Const.MESSAGE);
        // The names keep the order of the response list. For example, two readers give the count 2
        // and the two names joined with rce_group_member_split.
        List<String> names = new ArrayList<>();
        for (String userId : message.getReadReceiptInfo().getRespondUserIdList()) {
            // The message's target id is used as the group. The user id itself is the fallback
            // when the cache has no name for it.
            names.add(GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getTargetId(), userId, userId));
        }
        ((TextView) findViewById(R.id.rce_read_receipt_readers)).setText(
                getString(R.string.rce_read_receipt_readers, names.size(), String.join(getString(R.string.rce_group_member_split), names)));
    }
}
