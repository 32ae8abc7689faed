/*
 * Asks for a group name and creates the group with the members passed in the groupMembers extra,
 * then returns the new group's id and name to the caller. The name is trimmed and must not be
 * empty. The result is set and the screen closed only after the server confirms the new group.
 */
package cn.edu.calvedex.nahang.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;

import java.util.ArrayList;

/**
 * Names and creates a group of the user and the members in "groupMembers"; the new group's id and
 * name come back in Const.TARGET_ID and Const.NAME.
 */
public class SetGroupInfoActivity extends BaseActivity {
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_group_info);
        actionBar.setTitle(R.string.rce_create_group);
        nameEdit = findViewById(R.id.rce_group_name);
        findViewById(R.id.rce_group_create).setOnClickListener(v -> create());
    }

    private void create() {
        // Trimming first means a name of only spaces counts as empty; e.g. "  Team A " is created
        // as "Team A".
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.rce_group_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read when the button is tapped, not in onCreate, and passed unchanged to createGroup.
        ArrayList<String> members = getIntent().getStringArrayListExtra("groupMembers");
        GroupTask.getInstance().createGroup(name, members, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo info) {
                // RESULT_OK with the id and name lets the caller open the new group. If creation
                // fails, no result is set here, so the caller gets RESULT_CANCELED when the user
                // backs out.
                setResult(RESULT_OK, new Intent().putExtra(Const.TARGET_ID, info.getId()).putExtra(Const.NAME, info.getName()));
                finish();
            }
        });
    }
}
