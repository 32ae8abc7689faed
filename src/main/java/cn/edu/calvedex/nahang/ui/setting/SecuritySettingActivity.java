/*
 * Builds the security-login settings screen from three controls: a fingerprint switch, a
 * screen-lock switch and a pattern-lock item. Screen lock may only stay on while fingerprint or
 * pattern lock is enabled, so each handler updates the switch and LockManager's screen-lock flag
 * together. Pattern lock is set up in PatternLockManageActivity. A RESULT_OK from that screen
 * turns screen lock on. onResume then refreshes the pattern detail text and turns screen lock off
 * once neither unlock method is enabled. On devices without fingerprint support the fingerprint
 * switch is hidden and gets no listener.
 */
package cn.edu.calvedex.nahang.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.fingerprint.FingerPrintUtil;
import cn.edu.calvedex.nahang.lock.activity.PatternLockManageActivity;
import cn.edu.calvedex.nahang.lock.manager.LockManager;
import cn.edu.calvedex.nahang.lock.manager.PatternLockManager;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemCommonTextView;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.edu.calvedex.nahang.ui.widget.SimpleDialog;

/**
 * 安全登录设置界面
 */
public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult for the pattern screen and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ENABLE_PATTERN = 1;

    /**
     * Bound in initView. mForScreenLockItem is written from several handlers, and each write is
     * paired with LockManager.setScreenLockEnabled so the switch and the stored flag agree.
     */
    private ListItemSwitchButton mUsingTouchIdItem, mForLoginItem, mForScreenLockItem;
    private ListItemCommonTextView mUsingPatternLockItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_security_setting);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mUsingTouchIdItem = (ListItemSwitchButton) findViewById(R.id.lisb_touch);

        mForLoginItem = (ListItemSwitchButton) findViewById(R.id.lisb_for_login);
        mForScreenLockItem = (ListItemSwitchButton) findViewById(R.id.lisb_for_lock);
        mUsingPatternLockItem = (ListItemCommonTextView) findViewById(R.id.liv_pattern_lock);


        //判断是否支持指纹功能
        if(FingerPrintUtil.checkIfSupportFingerPrint(this)) {
            // The handler reads isChecked() as the state the user has just chosen.
            mUsingTouchIdItem.setSwitchButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开指纹功能
                    if(mUsingTouchIdItem.isChecked()) {
                        // Enabling needs at least one enrolled fingerprint. Otherwise the switch
                        // is put back off and the settings dialog is offered, and the stored
                        // setting stays unchanged.
                        if(FingerPrintUtil.hasFingerPrint(SecuritySettingActivity.this)) {
                            String str = getResources().getString(R.string.rce_fingerprint_enabled);
                            Toast.makeText(SecuritySettingActivity.this, str, Toast.LENGTH_SHORT).show();
                            //同步屏幕锁开关
                            mForScreenLockItem.setCheckedImmediately(true);
                            // Turning fingerprint on also forces screen lock on, because an unlock
                            // method now exists.
                            LockManager.getInstance().setScreenLockEnabled(true);
                            //将setting值设为开启
                            FingerPrintUtil.setFingerPrintEnabled(SecuritySettingActivity.this, true);
                        }else {
                            //未设置指纹时，不开启指纹
                            mUsingTouchIdItem.setCheckedImmediately(false);
                            // The dialog is shown through the platform fragment manager under the
                            // tag "dialog".
                            createDialogForTouchIDSetting().show(getFragmentManager(), "dialog");
                        }
                    }else {
                        //关闭时……
                        FingerPrintUtil.setFingerPrintEnabled(SecuritySettingActivity.this, false);
                        String str = getResources().getString(R.string.rce_fingerprint_disabled);
                        Toast.makeText(SecuritySettingActivity.this, str, Toast.LENGTH_SHORT).show();
                        //若图案解锁未开启，同步屏幕锁开关状态
                        if(!PatternLockManager.isEnabled(SecuritySettingActivity.this)) {
                            // Screen lock is switched off only when pattern lock is also off,
                            // since either method alone can keep it on.
                            mForScreenLockItem.setCheckedImmediately(false);
                            LockManager.getInstance().setScreenLockEnabled(false);
                        }
                    }
                }
            });

            //初始化checkbox的状态
            mUsingTouchIdItem.setChecked(FingerPrintUtil.getFingerPrintEnabled(this));
        }else {//不支持指纹功能，隐藏控件
            // Without fingerprint support the item is GONE, and later code reads only the stored
            // setting, never this switch.
            mUsingTouchIdItem.setVisibility(View.GONE);
        }

        // Example: fingerprint off and pattern off, and the user turns this on. The check finds
        // neither, so a toast appears, the switch is put back and LockManager is not touched.
        mForScreenLockItem.setSwitchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mForScreenLockItem.isChecked()) {
                    //查看是否存在生物识别或图案解锁
                    boolean checked = FingerPrintUtil.getFingerPrintEnabled(SecuritySettingActivity.this)
                            || PatternLockManager.isEnabled(SecuritySettingActivity.this);
                    //未启动生物识别或图案解锁时，提示并取消屏幕锁
                    if(!checked) {
                        String str = getResources().getString(R.string.rce_security_toast_enable_authenticate);
                        Toast.makeText(SecuritySettingActivity.this, str, Toast.LENGTH_SHORT).show();
                        mForScreenLockItem.setCheckedImmediately(false);
                    }else {//存在时
                        LockManager.getInstance().setScreenLockEnabled(true);
                    }
                }
                //关闭时.不展示任何消息
                else {
                    // Turning screen lock off is always allowed and needs no unlock method.
                    LockManager.getInstance().setScreenLockEnabled(false);
                }
            }
        });

        //图案解锁点击时，设置图案
        mUsingPatternLockItem.setOnClickListener(this);
        // This is the initial state from LockManager. onResume runs after onCreate and may force
        // it off when no unlock method is enabled.
        mForScreenLockItem.setChecked(LockManager.getInstance().checkIfScreenLockEnabled());
    }

    /**
     * 创建指纹设置对话框
     */
    private SimpleDialog createDialogForTouchIDSetting() {
        //创建SimpleDialog
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.rce_icon_touch)
                .setMessage(R.string.rce_set_fingerprint)
                .setNegativeButton(R.string.rce_cancel, null)
                .setNegativeTextColor(R.color.rce_blue)
                .setPositiveButton(R.string.rce_fingerprint_setting, new SimpleDialog.OnClickListener() {
                    // The positive button opens the general system settings, where fingerprints
                    // are enrolled. The dialog is not cancelable, so the user must pick a button.
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        //打开系统设置页面
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setPositiveTextColor(R.color.rce_blue)
                .setCancelable(false)
                .build();
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        // Only the pattern-lock item registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.liv_pattern_lock://图案解锁
                Intent intent = new Intent(this, PatternLockManageActivity.class);
                // The outcome comes back through onActivityResult with
                // REQUEST_CODE_ENABLE_PATTERN.
                startActivityForResult(intent, REQUEST_CODE_ENABLE_PATTERN);
                break;
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(getResources().getString(R.string.rce_setting_security_login));
        // The option button is hidden before the base class finishes setting up the action bar.
        actionBar.setOptionVisible(View.GONE);
        super.onCreateActionBar(actionBar);
    }

    @Override
    protected void onResume() {
        // This also runs after returning from the pattern screen, so the detail text follows
        // whatever was set or removed there.
        super.onResume();

        //如果使用了手势解锁, 则显示使能状态
        if(PatternLockManager.isEnabled(this)) {
            String str = getResources().getString(R.string.rce_pattern_enabled);
            mUsingPatternLockItem.setDetail(str);
        }
        //反之关闭屏幕锁
        else {
            String str = getResources().getString(R.string.rce_pattern_disabled);
            mUsingPatternLockItem.setDetail(str);
            //当生物识别为未开启时
            if(!FingerPrintUtil.getFingerPrintEnabled(this)) {
                // Reached only when both pattern and fingerprint are off, leaving screen lock with
                // nothing to unlock it.
                mForScreenLockItem.setCheckedImmediately(false);
                LockManager.getInstance().setScreenLockEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pattern screen leaves screen lock unchanged. On Android, onActivityResult
        // runs before onResume, which then checks the updated pattern state.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_ENABLE_PATTERN) {//从图案编辑页面回来了
            //同步屏幕锁开关
            mForScreenLockItem.setCheckedImmediately(true);
            LockManager.getInstance().setScreenLockEnabled(true);
        }
    }
}
