/*
 * Shows one contact's detail page. It reads the user id from the intent, asks UserTask for that
 * user's StaffInfo, and once a result arrives it places a visitor-style or staff-style detail
 * fragment in detail_content, chosen by the viewed user's type and the current user's type. The
 * fragment tells the activity, through an observer, whether the action bar option should show.
 * That option opens profile settings, and an OK result from settings is handed back to the
 * fragment. EventBus events refresh the fragment's friend data or close the page. The call button
 * opens either a conference call screen or a video/voice choice dialog, depending on feature
 * config.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.call.CallContext;
import cn.edu.calvedex.nahang.ui.call.CallOpeningActivity;
import cn.edu.calvedex.nahang.ui.setting.SetUserProfileActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.google.gson.Gson;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;

/**
 * 纯联系人详情信息页，根据当前用户设置以及用户间关系显示不同布局
 */
public class UserDetailActivity extends BaseActivity implements StaffDetailFragment.OnDataPass {
    /**
     * Required for the whole page. It comes from the Const.USER_ID extra and is passed to
     * settings, to calls and to the option observer.
     */
    private String userId;
    private String alias;
    private String name;
    private StaffInfo staffInfo;//通过id获取到的用户信息
    private StaffInfo myStaffInfo;//当前用户的信息
    /**
     * Kept only so onSaveInstanceState can store it; it stays null until the staff info has
     * loaded.
     */
    private String portrait;
    /**
     * Keys under which onSaveInstanceState stores the display name and portrait.
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String PORTRAIT = "PORTRAIT";
    /**
     * Null until the staff info callback builds it, so every call into it is guarded by a null
     * check.
     */
    UserDetailBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page cannot work without a user id, so an empty one ends the activity before the
        // layout is set or the EventBus registration is made. The id is read before super, whose
        // onCreateActionBar uses it; super must run either way.
        userId = getIntent().getStringExtra(Const.USER_ID);
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_user_base_detail);
        initStaffInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }
        // The alias wins when it is non-empty; for example, alias "" and name "Li" saves "Li".
        outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
        // On your own profile the option is hidden here, and the observer in addFragment makes the
        // same check, so the fragment cannot turn it back on.
        if (!TextUtils.isEmpty(userId) && userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
            actionBar.setOptionVisible(View.GONE);
        }
    }

    // 设置界面
    @Override
    public void onOptionClick() {
        // Opens the profile settings with SET_STAFF_INFO, which onActivityResult matches.
        // "isAddFriend" carries the last string passed in through onDataPass, or null if none
        // arrived.
        Intent intent = new Intent(this, SetUserProfileActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        intent.putExtra("isAddFriend", data);
        Log.e(TAG, "onOptionClick: -----------" + data);

        intent.putExtra(Const.USER_ALIAS, alias);
        intent.putExtra(Const.USER_NAME, name);
        startActivityForResult(intent, IntentRequestCode.SET_STAFF_INFO);
    }

    private void initStaffInfo() {
        // Taken from the cache before any request. addFragment and onCallButtonClick read its user
        // type without a null check.
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        SimpleResultCallback<StaffInfo> get_local = new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // A null result builds no fragment, which leaves the page with only its base
                // layout.
                if (staffInfo != null) {
                    UserDetailActivity.this.staffInfo = staffInfo;
                    // The fragment is created before name, alias and portrait are copied, so these
                    // fields stay null until this callback has run.
                    addFragment(staffInfo);
                    initBaseStaffInfo(UserDetailActivity.this.staffInfo);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.e(TAG, "get staff from local error: " + errorCode);
            }
        };

        SimpleResultCallback<StaffInfo> get_server = new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (staffInfo != null && (UserDetailActivity.this.staffInfo == null || UserDetailActivity.this.staffInfo.getVersion() < staffInfo.getVersion()) || Utils.isUserInfoChanged(UserDetailActivity.this.staffInfo, staffInfo)) {
                    UserDetailActivity.this.staffInfo = staffInfo;
                    if (fragment != null) {
                        fragment.upDateStaffInfo(UserDetailActivity.this.staffInfo);
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.e(TAG, "get staff from server error: " + errorCode);
            }
        };
        // The result goes to get_local, which is the only path that creates the fragment.
        UserTask.getInstance().getStaffInfoFromServer(userId, get_local);
    }

    private void addFragment(StaffInfo info) {
        if (info != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The viewed user's type picks the layout. A staff member seen by a visitor still gets
            // the visitor layout, and only a non-visitor viewer gets StaffDetailFragment.
            switch (info.getUserType()) {
                case STAFF: {
                    if (myStaffInfo.getUserType() == UserType.VISITOR) {
                        fragment = VisitorDetailFragment.newInstance(info);
                    } else {
                        Gson gson = new Gson();
                        RLog.d("wzl", "=======STAFF==========" + myStaffInfo.getUserType());
                        RLog.d("wzl", "=======STAFF==myStaffInfo========" + gson.toJson(myStaffInfo));
                        RLog.d("wzl", "=======STAFF==staffInfo========" + gson.toJson(staffInfo));
                        fragment = StaffDetailFragment.newInstance(info);
                    }
                    break;
                }
                case VISITOR: {
                    RLog.d("wzl", "========VISITOR=========");
                    fragment = VisitorDetailFragment.newInstance(info);
                    break;
                }
            }
            // The staff info comes back asynchronously and may land after state is saved. A plain
            // commit would then throw IllegalStateException. Replace drops a fragment restored
            // after rotation, which has no option observer.
            transaction.replace(R.id.detail_content, fragment);
            // Can not perform this action after onSaveInstanceState
            transaction.commitAllowingStateLoss();
            //设置动作栏的显示
            fragment.setOptionObserver(new UserDetailBaseFragment.OptionShowObserver() {
                @Override
                public void showOption(boolean show) {
                    // The option stays hidden on your own profile whatever the fragment asks for.
                    if (!userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                        actionBar.setOptionVisible(show ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Copies the fields that onSaveInstanceState and onOptionClick send on.
     */
    private void initBaseStaffInfo(StaffInfo info) {
        name = info.getName();
        alias = info.getAlias();
        portrait = info.getPortraitUrl();

    }

    /**
     * Hands the settings result intent to the fragment, which reads its own extras from it.
     */
    private void updateFragmentInfo(Intent data) {
        if (fragment != null) {
            fragment.updateBaseInfo(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with SET_STAFF_INFO and non-null data refreshes the fragment. RESULT_OK
        // with any other request code is handled here and never reaches super.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentRequestCode.SET_STAFF_INFO) {
                if (data != null) {
                    updateFragmentInfo(data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * EventBus delivers this on the main thread. Every friend change reaches the fragment, and the
     * fragment checks whether the event is about its own user.
     */
    public void onEventMainThread(Event.FriendInfoEvent event) {
        FriendInfo info = event.getFriendInfo();
        if (fragment != null) {
            fragment.updateFriendInfo(info);
        }
    }

    /**
     * Closes this page when the app returns to the conversation list.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only a STAFF current user gets the staff flag; every other type falls back to the visitor
     * flag.
     */
    public void onCallButtonClick(View view) {
        boolean enable;
        if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
            enable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            enable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }
        if (enable) {
            // A one-member list holding the viewed user, which CallOpeningActivity reads from
            // ADD_MEMBERS.
            ArrayList<String> members = new ArrayList<>();
            members.add(userId);
            Intent callingIntent = new Intent(this, CallOpeningActivity.class);
            callingIntent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
            callingIntent.putStringArrayListExtra(Const.ADD_MEMBERS, members);
            startActivity(callingIntent);
        } else {
            buildMultiDialog();
        }

    }

    /**
     * The indexes follow the order of items: 0 starts a video call and 1 starts a voice call. Any
     * other index does nothing.
     */
    private void buildMultiDialog() {
        final String[] items = {getString(R.string.rce_start_video), getString(R.string.rce_start_voice)};
        OptionsPopupDialog.newInstance(this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    CallContext.startSingleVideoCall(UserDetailActivity.this, userId);
                } else if (which == 1) {
                    CallContext.startSingleAudioCall(UserDetailActivity.this, userId);
                }
            }
        }).show();
    }

    /**
     * The last string the detail fragment passed up; onOptionClick forwards it.
     */
    private String data;

    /**
     * The StaffDetailFragment.OnDataPass callback. Each call overwrites the previous value.
     */
    @Override
    public void onDataPass(String data) {
        Log.e(TAG, "onDataPass:------------- " + data);
        this.data = data;
    }
}
