/*
 * Edits the signed-in user's display name. The field is filled from the cached staff info. Save
 * trims the text, rejects blank input and sends the name with the cached user id through UserTask.
 * Only when the server confirms does the page return RESULT_OK with the new name; a failure shows
 * a toast and leaves the page open so the user can try again.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ClearWriteEditText;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

/**
 * A visitor changes their name. The new name goes to the server, then back to the caller under
 * Const.NAME.
 */
public class VisitorModifyNameActivity extends BaseActivity {
    private ClearWriteEditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_visitor_modify_name);
        nameEditText = findViewById(R.id.rce_modify_name_edit);
        // The field starts from the cache, so saving without a change sends the current name
        // again.
        nameEditText.setText(CacheTask.getInstance().getMyStaffInfo().getName());
        findViewById(R.id.rce_modify_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_modify_name);
    }

    private void saveName() {
        // Trimming first means a name of only spaces counts as empty, and surrounding spaces are
        // never sent.
        final String name = nameEditText.getText().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.rce_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        UserTask.getInstance().updateStaffName(CacheTask.getInstance().getUserId(), name, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The trimmed name is returned, so the caller can show it without reloading the
                // staff info.
                setResult(RESULT_OK, new Intent().putExtra(Const.NAME, name));
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(VisitorModifyNameActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
