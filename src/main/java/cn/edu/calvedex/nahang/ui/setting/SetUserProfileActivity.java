/*
 * Builds a contact's "more settings" page with an alias entry, a star-contact switch and add or
 * delete friend controls. The alias is edited in SetAliasActivity and comes back through
 * onActivityResult. The star state is loaded from UserTask with the switch disabled until the
 * answer arrives. User changes to the switch are sent to the server and reverted if the request
 * fails, and the broadcasting flag keeps programmatic changes from sending requests. Friend
 * controls depend on a feature flag, an async isFriend check and the isAddFriend extra. Leaving
 * through the back arrow or the back key always sets RESULT_OK with the current alias and, when
 * the star state changed, a FAV_CONTACT_CHANGED flag.
 */
package cn.edu.calvedex.nahang.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.contact.InviteFriendActivity;
import cn.edu.calvedex.nahang.ui.contactx.portal.FriendActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemCommonTextView;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.edu.calvedex.nahang.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.callkit.util.SPUtils;

public class SetUserProfileActivity extends BaseActivity {

    private String alias;
    private String staffId;
    private Button btnDeleteFriend;
    private ListItemCommonTextView itemTextViewAddFriend;
    /**
     * This is a string extra. Values "1" and "2" restrict the add-friend item, as traced in
     * initView.
     */
    private String isAddFriend;
    /**
     * Read from SPUtils with "" as the default. Only "1" and "2" matter, and only when isAddFriend
     * is "1".
     */
    private String userWork;
    /**
     * Cleared just before a programmatic switch change so the listener skips the server call. The
     * listener sets it back to true, so only one change is skipped.
     */
    private boolean broadcasting = true;//是否需要通知事件
    /**
     * This is the state as loaded in updateMarkState. setBackIntent compares it with the switch to
     * report a change.
     */
    private boolean isFavContact;//联系人星标状态(收藏状态)
    private ListItemSwitchButton markSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_set_user_profile);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);//设置状态栏字体
        alias = getIntent().getStringExtra(Const.USER_ALIAS);
        staffId = getIntent().getStringExtra(Const.USER_ID);
        isAddFriend = getIntent().getStringExtra("isAddFriend");
        findViewById(R.id.liv_alias_name).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SetUserProfileActivity.this, SetAliasActivity.class);
                        intent.putExtra(Const.USER_ALIAS, alias);
                        intent.putExtra(Const.USER_ID, staffId);
                        // The name is passed so SetAliasActivity can skip its save prompt when the
                        // field just holds the name.
                        intent.putExtra(Const.USER_NAME, getIntent().getStringExtra(Const.USER_NAME));
                        // The request code is matched in onActivityResult to take back the new alias.
                        startActivityForResult(intent, IntentRequestCode.SET_STAFF_ALIAS);
                    }
                });

        markSwitchButton = (ListItemSwitchButton) findViewById(R.id.lisBtn_mark);
        markSwitchButton.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is reset after every callback, whether or not markContact ran.
                if (broadcasting) {
                    markContact(isChecked);
                }
                broadcasting = true;
            }
        });
        initView();
        // The star state is requested after the views are set up. Until it answers, the switch
        // stays unclickable.
        updateMarkState();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        itemTextViewAddFriend = (ListItemCommonTextView) findViewById(R.id.liv_add_friend);
        userWork = (String) SPUtils.get(this, "userWork", "");
        btnDeleteFriend = (Button) findViewById(R.id.btn_delete_friend);
        // With the friend feature off, both friend controls are hidden and no isFriend request is
        // made.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_FRIEND)) {
            itemTextViewAddFriend.setVisibility(View.GONE);
            btnDeleteFriend.setVisibility(View.GONE);
        } else {
            // The answer arrives later on the UI thread and can override the visibility set
            // synchronously at the end of this method.
            FriendTask.getInstance().isFriend(staffId, new SimpleResultCallback<Boolean>() {
                @Override
                public void onSuccessOnUiThread(Boolean isFriend) {
                    if (isFriend) {
                        btnDeleteFriend.setVisibility(View.VISIBLE);

                        itemTextViewAddFriend.setVisibility(View.GONE);
                    } else {
                        btnDeleteFriend.setVisibility(View.GONE);
                        itemTextViewAddFriend.setVisibility(View.VISIBLE);
                    }
                    // Example: isAddFriend is "1", userWork is "1" and the contact is not a
                    // friend. The item is first hidden below, shown here at the not-friend branch,
                    // and kept because userWork is "1". With userWork "3" it is hidden again.
                    if (TextUtils.equals(isAddFriend, "1")) {
                        if (!userWork.equals("1") && !userWork.equals("2")) {
                            itemTextViewAddFriend.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(isAddFriend, "2")) {
                        itemTextViewAddFriend.setVisibility(View.GONE);
                    }
                }
            });

            itemTextViewAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAddFriend();
                }
            });

            btnDeleteFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFriend();
                }
            });
            // Until the isFriend answer arrives, the add item is hidden for "1" and "2". The
            // callback may still show it for "1".
            if (TextUtils.equals(isAddFriend, "1")) {
                itemTextViewAddFriend.setVisibility(View.GONE);
            } else if (TextUtils.equals(isAddFriend, "2")) {
                itemTextViewAddFriend.setVisibility(View.GONE);
            }
        }
    }

    private void doAddFriend() {
        // The invite screen gets only the staff id.
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra(Const.USER_ID, staffId);
        startActivity(intent);
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Nothing is deleted until the positive button is pressed.
        PromptDialog dialog = PromptDialog.newInstance(this,
                null,
                getString(R.string.rce_tip_delete_friend),
                getString(R.string.rce_button_delete));

        dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                doDeleteFriend();
            }

            @Override
            public void onNegativeButtonClicked() {
                // do nothing
            }
        });
        dialog.show();

    }

    /**
     * 做删除好友操作
     */
    private void doDeleteFriend() {
        // On success, FLAG_ACTIVITY_CLEAR_TOP brings an existing FriendActivity forward and
        // removes the activities above it in the task. This page also finishes. On failure the
        // page stays with a toast.
        FriendTask.getInstance().deleteFriend(staffId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(SetUserProfileActivity.this, getString(R.string.rce_delete_friend_success),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SetUserProfileActivity.this, FriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                RceLog.d(TAG, "delete friend failed " + rceErrorCode);
                Toast.makeText(SetUserProfileActivity.this, getString(R.string.rce_operation_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View v = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton ibBack = (ImageButton) v.findViewById(R.id.imgbtn_custom_nav_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives the alias and any star
                // change.
                setBackIntent();
                finish();
            }
        });
        TextView titleTV = (TextView) v.findViewById(R.id.tv_custom_nav_title);
        titleTV.setText(R.string.rce_more_setting);
    }

    private void updateMarkState() {
        // The switch is blocked until the server answers, so the user cannot toggle it before the
        // initial state is known.
        markSwitchButton.setClickable(false);

        UserTask.getInstance().isStarContact(staffId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                isFavContact = true;
                // Cleared so this programmatic check does not call addStarContact.
                broadcasting = false;
                markSwitchButton.setCheckedImmediately(true);
                markSwitchButton.setClickable(true);
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                // Any false answer, including a request error, shows the contact as unstarred.
                isFavContact = false;
                markSwitchButton.setCheckedImmediately(false);
                markSwitchButton.setClickable(true);
            }
        });
    }

    private void setBackIntent() {
        Intent intent = new Intent();
        intent.putExtra(Const.ALIAS, alias);
        // Example: the state loaded as starred and the user turned it off, so the extra is added.
        // Turning it off and on again leaves the two equal, so no extra is sent.
        boolean isNowFavContact = markSwitchButton.isChecked();
        if (isFavContact != isNowFavContact) {
            intent.putExtra(Const.FAV_CONTACT_CHANGED, true);
        }
        // The result is RESULT_OK on every exit through the back arrow or back key, even when
        // nothing changed.
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the alias screen updates alias. Later edits and
        // setBackIntent then use the new value, and every other result goes to the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentRequestCode.SET_STAFF_ALIAS) {
                String result = data.getStringExtra(Const.ALIAS);
                if (!result.equals(alias)) {
                    alias = result;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the base class finishes the activity.
        setBackIntent();
        super.onBackPressed();
    }

    /**
     * isMark is the switch's new state. Success leaves the switch as the user set it. A failure
     * flips it back with broadcasting cleared, so the revert does not send the opposite request.
     */
    private void markContact(boolean isMark) {
        if (isMark) {
            UserTask.getInstance().addStarContact(staffId, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                    // This reverts a failed star request without starting a delete request.
                    broadcasting = false;
                    markSwitchButton.setChecked(false);
                }
            });
        } else {
            UserTask.getInstance().deleteStarContact(staffId, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                    broadcasting = false;
                    markSwitchButton.setChecked(true);
                }
            });
        }
    }

}
