/*
 * Edits the alias of one contact. The current alias, user id and name come in as intent extras.
 * The save button and the confirm dialog both send the text through UserTask.updateStaffAlias, and
 * on success the new alias is returned to the caller under Const.ALIAS and the page closes. The
 * back arrow and the system back key both go through checkPromptSave, which asks whether to save
 * before leaving when the text differs from both the original alias and the user's name.
 */
package cn.edu.calvedex.nahang.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.pin.PinEvent;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ClearWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

import io.rong.eventbus.EventBus;

import java.util.Objects;

/**
 * 设置人员备注页面
 */
public class SetAliasActivity extends BaseActivity {
    /**
     * uid identifies whose alias is changed. name is only used to suppress the save prompt. alias
     * holds the value the page opened with and is never reassigned.
     */
    private String uid;
    private String name;
    private String alias;
    private ClearWriteEditText aliasText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);//设置状态栏字体
        setContentView(R.layout.rce_activity_alias);

        // A missing alias counts as an empty one, so an untouched blank field is unchanged.
        this.alias = Objects.toString(getIntent().getStringExtra(Const.USER_ALIAS), "");
        this.uid = getIntent().getStringExtra(Const.USER_ID);
        this.name = getIntent().getStringExtra(Const.USER_NAME);
        aliasText = (ClearWriteEditText) findViewById(R.id.setAlias);
        // With no alias the field is left blank, so its text equals the stored empty alias.
        if (!TextUtils.isEmpty(alias)) {
            aliasText.setText(alias);
        }
        aliasText.setClearButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View v = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        // 返回按钮
        ImageButton ibBack = (ImageButton) v.findViewById(R.id.imgbtn_custom_nav_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPromptSave returns true only when it has shown a dialog. The dialog's
                // buttons then decide whether the page closes.
                if (!checkPromptSave()) {
                    finish();
                }
            }
        });

        // 标题
        TextView tv_title = (TextView) v.findViewById(R.id.tv_custom_nav_title);
        tv_title.setText(R.string.rce_alias);

        // 保存
        TextView mNav_option = (TextView) v.findViewById(R.id.tv_custom_nav_option);
        mNav_option.setText(R.string.rce_save);
        mNav_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newAlias = aliasText.getText();
                // Unchanged text closes the page without a request.
                if (newAlias.equals(alias)) {
                    finish();
                } else {
                    // The page stays open until the request answers.
                    updateContactAlias(newAlias);
                }
            }
        });
    }

    /**
     * 更新备注
     */
    private void updateContactAlias(final String alias) {
        // Both callbacks run on the UI thread. On failure the page stays open with a toast, so the
        // user can edit or retry.
        UserTask.getInstance().updateStaffAlias(uid, alias, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The pin event goes out once the new alias is stored.
                EventBus.getDefault().post(new PinEvent.PinUserInfoChangeEvent());
                Intent intent = new Intent();
                // The caller reads this extra to keep its own copy of the alias current.
                intent.putExtra(Const.ALIAS, alias);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                super.onFalseOnUiThread(rceErrorCode);
                Toast.makeText(SetAliasActivity.this,
                        getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检查是否要弹出提示对话框
     */
    private boolean checkPromptSave() {
        final String newAlias = aliasText.getText();
        // Example: the alias is empty, the name is "abc" and the field holds "abc". The third test
        // matches, so the page closes without asking and without saving.
        if (newAlias == null || newAlias.equals(alias) || newAlias.equals(name)) {
            return false;
        }
        PromptDialog dialog = PromptDialog.newInstance(SetAliasActivity.this,
                "", getString(R.string.rce_prompt_save));
        dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Saving here closes the page only if the request succeeds.
                updateContactAlias(newAlias);
            }

            @Override
            public void onNegativeButtonClicked() {
                // 延迟关闭页面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the prompt is shown, the back press is consumed and the page stays open until a
        // dialog button acts.
        if (checkPromptSave()) {
            return;
        }

        super.onBackPressed();
    }
}
