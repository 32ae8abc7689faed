/*
 * Lets the user view and change privacy settings stored on the server as nine integer flags. On
 * create it binds the checkboxes and then fetches the current flags. A successful fetch copies
 * them into fields, ticks the matching boxes and enables the submit button. Each checkbox click
 * overwrites one field and redraws its group so that only one box is ticked. Submit posts every
 * field as a string in one JSON object, including the two hide flags that no box edits, and shows
 * a non-cancellable loading dialog until the reply arrives.
 */
package cn.edu.calvedex.nahang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.PermissonBean;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rongcloud.moment.kit.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

//隐私权限设置页面
public class PermissionControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boxes come in groups per setting: phone, email and portrait have two (allow, teacher), while
     * the message, group, pin and friend settings have three (allow, teacher, not allowed).
     */
    private CheckBox phone_allow_cbox;
    private CheckBox phone_teacher_cobx;
    private CheckBox email_teacher_cbox;
    private CheckBox email_allow_cbox;
    private CheckBox portrait_allow_cbox;
    private CheckBox portrait_teacher_cbox;
    private CheckBox video_allow_cbox;
    private CheckBox video_teacher_cbox;
    private CheckBox video_not_allow_cbox;

    private CheckBox group_allow_cbox;
    private CheckBox group_teacher_cbox;
    private CheckBox group_not_allow_cbox;

    private CheckBox pin_allow_cbox;
    private CheckBox pin_teacher_cbox;
    private CheckBox pin_not_allow_cobx;


    private CheckBox friend_allow_cbox;
    private CheckBox friend_teacher_cbox;
    private CheckBox friend_not_allow_cbox;
    private LoadingDialog mLoadingDg;
    private Button submit_btn;
    /**
     * Working copies of the flags sent on submit. Each holds the server value after loading, 0, 1
     * or 2 after a click, and 0 before either.
     */
    private int telFlag1;
    private int mailFlag1;
    private int messageFlag1;
    private int groupFlag1;
    private int pinFlag1;
    private int friendFlag1;
    private int headFlag1;
    /**
     * hideTelFlag and hideOfficeFlag are only read from the server and sent back unchanged; no box
     * on this page edits them.
     */
    private int hideTelFlag;
    private int hideOfficeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.activity_permission_control);
        // The user can't cancel the dialog, so it stays up until a save callback dismisses it.
        mLoadingDg = LoadingDialog.create(this).setDetailLabel("正在保存设置").setCancellable(false);
        //实例化视图
        initView();
        // The fetch must come after initView, because its success callback writes to the
        // checkboxes and the submit button bound there.
        getPermissonData();
    }


    /**
     * Takes the flags as arguments, in the order the submit handler passes the fields, and sends
     * all nine in one request.
     */
    private void setPermissonData(int telFlag, int mailFlag, int messageFlag, int groupFlag, int pinFlag, int friendFlag, int headFlag, int hideTelFlag, int hideOfficeFlag) {
        if (!mLoadingDg.isShowing()) {
            mLoadingDg.show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value is written as a string, so telFlag 1 goes out as "telFlag":"1" rather
            // than as a JSON number.
            jsonObject.put("telFlag", "" + telFlag);
            jsonObject.put("mailFlag", "" + mailFlag);
            jsonObject.put("messageFlag", "" + messageFlag);
            jsonObject.put("groupFlag", "" + groupFlag);
            jsonObject.put("pinFlag", "" + pinFlag);
            jsonObject.put("friendFlag", "" + friendFlag);
            jsonObject.put("headFlag", "" + headFlag);
            jsonObject.put("hideTelFlag", "" + hideTelFlag);
            jsonObject.put("hideOfficeFlag", "" + hideOfficeFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.getInstance()
                .post("/api/user/setUserStatus", jsonObject.toString(), new HttpUtils.DataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                        // The success toast sits inside the dialog check, so it only appears if
                        // the dialog was still showing; the error toast below is shown either way.
                        if (mLoadingDg.isShowing()) {
                            mLoadingDg.dismiss();
                            SystemUtils.showMomentToast(PermissionControlActivity.this, "设置保存成功");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mLoadingDg.isShowing()) {
                            mLoadingDg.dismiss();
                        }
                        SystemUtils.showMomentToast(PermissionControlActivity.this, "设置保存失败");
                    }
                });
    }

    //请求接口获取初始数据
    private void getPermissonData() {

        // Fetch errors are ignored. The flags keep their current values (0 on first load), the
        // checkboxes are left untouched and saving stays off, so unloaded flags are never sent.
        HttpUtils.getInstance()
                .get("/api/user/getUserStatus", new HttpUtils.DataCallBack<PermissonBean.ResultBean>() {
                    @Override
                    public void onSuccess(PermissonBean.ResultBean status) {


                        // Each flag is stored before its group is drawn, so the fields and the
                        // boxes agree once loading ends.
                        telFlag1 = status.getTelFlag();
                        viewPhone(telFlag1);
                        mailFlag1 = status.getMailFlag();
                        viewEmail(mailFlag1);
                        messageFlag1 = status.getMessageFlag();
                        noFriendMes(messageFlag1);
                        groupFlag1 = status.getGroupFlag();
                        noFriendGroup(groupFlag1);
                        pinFlag1 = status.getPinFlag();
                        pinMes(pinFlag1);
                        friendFlag1 = status.getFriendFlag();
                        addFriend(friendFlag1);
                        headFlag1 = status.getHeadFlag();
                        viewHeadImg(headFlag1);
                        hideOfficeFlag = status.getHideOfficeFlag();
                        hideTelFlag = status.getHideTelFlag();
                        // Enabling submit last means a save can only send flags that were filled
                        // from a successful load.
                        submit_btn.setEnabled(true);

                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }
                });
    }

    /**
     * Draws the portrait setting: 0 ticks allow, 1 ticks teacher, and any other value, such as 2,
     * leaves both boxes clear.
     */
    private void viewHeadImg(int headFlag) {
        if (headFlag == 0) {
            portrait_allow_cbox.setChecked(true);
            portrait_teacher_cbox.setChecked(false);

        } else if (headFlag == 1) {
            portrait_allow_cbox.setChecked(false);
            portrait_teacher_cbox.setChecked(true);
        } else {
            portrait_allow_cbox.setChecked(false);
            portrait_teacher_cbox.setChecked(false);
        }


    }

    /**
     * Draws a three-way group: 0 ticks allow, 1 ticks teacher, and anything else, such as 2 or -1,
     * ticks not allowed. pinMes, noFriendGroup and noFriendMes follow the same rule for their own
     * boxes.
     */
    private void addFriend(int flag) {
        if (flag == 0) {
            friend_allow_cbox.setChecked(true);
            friend_not_allow_cbox.setChecked(false);
            friend_teacher_cbox.setChecked(false);
        } else if (flag == 1) {
            friend_teacher_cbox.setChecked(true);
            friend_not_allow_cbox.setChecked(false);
            friend_allow_cbox.setChecked(false);
        } else {
            friend_not_allow_cbox.setChecked(true);
            friend_allow_cbox.setChecked(false);
            friend_teacher_cbox.setChecked(false);
        }
    }

    private void pinMes(int pinFlag) {

        if (pinFlag == 0) {
            pin_allow_cbox.setChecked(true);
            pin_teacher_cbox.setChecked(false);
            pin_not_allow_cobx.setChecked(false);

        } else if (pinFlag == 1) {
            pin_teacher_cbox.setChecked(true);
            pin_not_allow_cobx.setChecked(false);
            pin_allow_cbox.setChecked(false);
        } else {
            pin_not_allow_cobx.setChecked(true);
            pin_allow_cbox.setChecked(false);
            pin_teacher_cbox.setChecked(false);
        }

    }

    private void noFriendGroup(int groupFlag) {
        // Logs the incoming group flag at debug level under the tag wzl before drawing.
        RceLog.d("wzl", "groupflag=====" + groupFlag);
        if (groupFlag == 0) {
            group_allow_cbox.setChecked(true);
            group_teacher_cbox.setChecked(false);
            group_not_allow_cbox.setChecked(false);
        } else if (groupFlag == 1) {
            group_teacher_cbox.setChecked(true);
            group_allow_cbox.setChecked(false);
            group_not_allow_cbox.setChecked(false);
        } else {
            group_not_allow_cbox.setChecked(true);
            group_teacher_cbox.setChecked(false);
            group_allow_cbox.setChecked(false);
        }
    }

    private void noFriendMes(int messageFlag) {
        if (messageFlag == 0) {
            video_allow_cbox.setChecked(true);
            video_teacher_cbox.setChecked(false);
            video_not_allow_cbox.setChecked(false);
        } else if (messageFlag == 1) {
            video_teacher_cbox.setChecked(true);
            video_allow_cbox.setChecked(false);
            video_not_allow_cbox.setChecked(false);
        } else {
            video_not_allow_cbox.setChecked(true);
            video_teacher_cbox.setChecked(false);
            video_allow_cbox.setChecked(false);
        }
    }

    /**
     * Two-way rule: only 0 ticks allow, and every other value, 2 included, ticks teacher. This
     * differs from viewHeadImg, which clears both boxes for such values.
     */
    private void viewEmail(int mailFlag) {
        if (mailFlag == 0) {
            email_allow_cbox.setChecked(true);
            email_teacher_cbox.setChecked(false);
        } else {
            email_allow_cbox.setChecked(false);
            email_teacher_cbox.setChecked(true);
        }
    }

    /**
     * Uses the same two-way rule as viewEmail, for the phone boxes.
     */
    private void viewPhone(int telFlag) {

        if (telFlag == 0) {
            phone_allow_cbox.setChecked(true);
            phone_teacher_cobx.setChecked(false);
        } else {
            phone_allow_cbox.setChecked(false);
            phone_teacher_cobx.setChecked(true);
        }
    }

    /**
     * Sets up the custom action bar, whose back button finishes the page, then binds every
     * checkbox. The activity is registered as each box's click listener, so onClick routes them by
     * view id.
     */
    public void initView() {
        View childView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        TextView tvTitle = (TextView) childView.findViewById(R.id.tv_custom_nav_title);
        tvTitle.setText(R.string.rce_permission_control);
        childView.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone_allow_cbox = (CheckBox) findViewById(R.id.cbox_phone_allow);
        phone_teacher_cobx = (CheckBox) findViewById(R.id.cbox_phone_teacher);
        email_allow_cbox = (CheckBox) findViewById(R.id.cbox_email_allow);
        email_teacher_cbox = (CheckBox) findViewById(R.id.cbox_email_teacher);
        portrait_allow_cbox = (CheckBox) findViewById(R.id.cbox_portrait_allow);
        portrait_teacher_cbox = (CheckBox) findViewById(R.id.cbox_portrait_teacher);
        video_allow_cbox = (CheckBox) findViewById(R.id.cbox_video_allow);
        video_teacher_cbox = (CheckBox) findViewById(R.id.cbox_video_teacher);
        video_not_allow_cbox = (CheckBox) findViewById(R.id.cbox_video_not_allow);
        group_allow_cbox = (CheckBox) findViewById(R.id.cbox_group_allow);
        group_teacher_cbox = (CheckBox) findViewById(R.id.cbox_group_teacher);
        group_not_allow_cbox = (CheckBox) findViewById(R.id.cbox_group_not_allow);
        pin_allow_cbox = (CheckBox) findViewById(R.id.cbox_pin_allow);
        pin_teacher_cbox = (CheckBox) findViewById(R.id.cbox_pin_teacher);
        pin_not_allow_cobx = (CheckBox) findViewById(R.id.cbox_pin_not_allow);
        friend_allow_cbox = (CheckBox) findViewById(R.id.cbox_addfriend_allow);
        friend_teacher_cbox = (CheckBox) findViewById(R.id.cbox_addfriend_teacher);
        friend_not_allow_cbox = (CheckBox) findViewById(R.id.cbox_addfriend_not_allow);
        phone_allow_cbox.setOnClickListener(this);
        phone_teacher_cobx.setOnClickListener(this);
        email_allow_cbox.setOnClickListener(this);
        email_teacher_cbox.setOnClickListener(this);
        portrait_allow_cbox.setOnClickListener(this);
        portrait_teacher_cbox.setOnClickListener(this);
        video_allow_cbox.setOnClickListener(this);
        video_teacher_cbox.setOnClickListener(this);
        video_not_allow_cbox.setOnClickListener(this);
        group_allow_cbox.setOnClickListener(this);
        group_teacher_cbox.setOnClickListener(this);
        group_not_allow_cbox.setOnClickListener(this);
        pin_allow_cbox.setOnClickListener(this);
        pin_teacher_cbox.setOnClickListener(this);
        pin_not_allow_cobx.setOnClickListener(this);
        friend_allow_cbox.setOnClickListener(this);
        friend_teacher_cbox.setOnClickListener(this);
        friend_not_allow_cbox.setOnClickListener(this);
        submit_btn = (Button) findViewById(R.id.btn_submit);
        // Submit starts disabled and only a successful fetch enables it.
        submit_btn.setEnabled(false);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current field values, whether they came from the server or from later
                // clicks.
                setPermissonData(telFlag1, mailFlag1, messageFlag1, groupFlag1, pinFlag1, friendFlag1, headFlag1, hideTelFlag, hideOfficeFlag);
            }
        });

    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
    }

    @Override
    public void onClick(View v) {
        // By the time this runs, the click has already toggled the box itself. Setting the field
        // and redrawing the group re-ticks the clicked box and clears the others, so clicking a
        // ticked box leaves it ticked instead of leaving the group empty.
        int id = v.getId();
        if (id == R.id.cbox_phone_allow) {
            telFlag1 = 0;
            viewPhone(0);
        } else if (id == R.id.cbox_phone_teacher) {
            telFlag1 = 1;
            viewPhone(1);
        } else if (id == R.id.cbox_portrait_allow) {
            headFlag1 = 0;
            viewHeadImg(0);
        } else if (id == R.id.cbox_portrait_teacher) {
            headFlag1 = 1;
            viewHeadImg(1);
        } else if (id == R.id.cbox_email_allow) {
            mailFlag1 = 0;
            viewEmail(0);
        } else if (id == R.id.cbox_email_teacher) {
            mailFlag1 = 1;
            viewEmail(1);


        } else if (id == R.id.cbox_video_allow) {
            messageFlag1 = 0;
            noFriendMes(0);
        } else if (id == R.id.cbox_video_teacher) {
            messageFlag1 = 1;
            noFriendMes(1);
        } else if (id == R.id.cbox_video_not_allow) {
            // Only the three-way settings can take 2; phone, email and portrait clicks set just 0
            // or 1.
            messageFlag1 = 2;
            noFriendMes(2);


        } else if (id == R.id.cbox_group_allow) {
            groupFlag1 = 0;
            noFriendGroup(0);
        } else if (id == R.id.cbox_group_teacher) {
            groupFlag1 = 1;
            noFriendGroup(1);
        } else if (id == R.id.cbox_group_not_allow) {
            groupFlag1 = 2;
            noFriendGroup(2);

        } else if (id == R.id.cbox_pin_allow) {
            pinFlag1 = 0;
            pinMes(0);
        } else if (id == R.id.cbox_pin_teacher) {
            pinFlag1 = 1;
            pinMes(1);
        } else if (id == R.id.cbox_pin_not_allow) {
            pinFlag1 = 2;
            pinMes(2);

        } else if (id == R.id.cbox_addfriend_allow) {
            friendFlag1 = 0;
            addFriend(0);
        } else if (id == R.id.cbox_addfriend_teacher) {
            friendFlag1 = 1;
            addFriend(1);
        } else if (id == R.id.cbox_addfriend_not_allow) {
            friendFlag1 = 2;
            addFriend(2);
        }
    }
}
