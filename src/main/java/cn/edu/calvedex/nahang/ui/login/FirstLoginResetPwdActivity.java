/*
 * Forces a new password after a first login. submit checks the new password locally, then asks
 * AuthTask to change it using the account and old password from the intent. On success it opens
 * MainActivity and closes this screen. A failed local check and a failed change each show an error
 * toast and keep the user here to try again.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

/**
 * The first login with the initial password: a new password must be set before the app opens.
 * The extras "login_account" and "login_oldPwd" carry the account and the password just used.
 */
public class FirstLoginResetPwdActivity extends BaseActivity {
    private EditText newPwd;
    private EditText confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_first_login_reset_pwd);
        newPwd = findViewById(R.id.rce_new_pwd);
        confirmPwd = findViewById(R.id.rce_confirm_pwd);
        findViewById(R.id.rce_reset_pwd_submit).setOnClickListener(v -> submit());
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_reset_pwd_title);
    }

    private void submit() {
        String password = newPwd.getText().toString();
        // Length is counted in chars; e.g. "abc12" (5) is rejected and "abc123" (6) passes. No
        // other rule is checked here.
        if (password.length() < 6) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_login_password_invalid));
            return;
        }
        // The confirmation must match exactly, so stray spaces make two otherwise equal entries
        // differ.
        if (!password.equals(confirmPwd.getText().toString())) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_reset_pwd_not_same));
            return;
        }
        String account = getIntent().getStringExtra("login_account");
        String oldPwd = getIntent().getStringExtra("login_oldPwd");
        AuthTask.getInstance().changePassword(account, oldPwd, password, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean changed) {
                // Finishing keeps this screen off the back stack behind the main screen.
                startActivity(new Intent(FirstLoginResetPwdActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Every failure shows the same account or password message, whatever the error
                // code.
                Utils.showErrorMessageToast(FirstLoginResetPwdActivity.this, getString(R.string.rce_pwd_account_error));
            }
        });
    }
}
