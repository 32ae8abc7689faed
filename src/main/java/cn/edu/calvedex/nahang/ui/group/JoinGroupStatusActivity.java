/*
 * Shows the group behind a scanned code and lets the user ask to join it. onCreate decodes the
 * group id from the scanned text, loads the group's name and member count from the server, and
 * closes the screen if that fails. The apply button sends a join request; once the request
 * succeeds, a toast shows and the screen closes.
 */
package cn.edu.calvedex.nahang.ui.group;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rongcloud.moment.kit.adapter.ScanImagePagerAdapter;

/**
 * The group of a scanned QR code (its text in "INTENT_JOIN_RESULT") that the user is not in: its
 * name and member count, and a request to join it, which waits for the group's manager.
 */
public class JoinGroupStatusActivity extends BaseActivity {
    /**
     * Decoded once in onCreate; both the info request and apply use it.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_join_group_status);
        actionBar.setTitle(R.string.rce_join_group);
        // ScanImagePagerAdapter's helper extracts the group id from the scanned text.
        groupId = ScanImagePagerAdapter.getGroupIdByEncodeString(getIntent().getStringExtra("INTENT_JOIN_RESULT"));
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo info) {
                ((TextView) findViewById(R.id.rce_join_group_name)).setText(info.getName());
                ((TextView) findViewById(R.id.rce_join_group_count)).setText(getString(R.string.rce_join_group_count, info.getMemberCount()));
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Without the group info there is nothing to show or apply to, so the screen
                // closes.
                finish();
            }
        });
        findViewById(R.id.rce_join_group_apply).setOnClickListener(v -> apply());
    }

    private void apply() {
        GroupTask.getInstance().applyJoinGroup(groupId, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean sent) {
                Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_join_group_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
