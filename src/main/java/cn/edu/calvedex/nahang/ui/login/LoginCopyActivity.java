/*
 * Login screen that takes an account and password, submits them through the AuthTask singleton,
 * and reacts to its observer callbacks by moving on to the main screen, the first-login password
 * reset, or an error message. onCreate wires the views, registers this activity as a login state
 * observer and on the EventBus, and logs in automatically when saved credentials exist. A
 * successful connection saves the credentials that later drive both auto-login and the
 * ReLoginEvent handler. The loginEnable flag blocks repeated submits until a failure callback
 * re-enables it. A keyboard helper scrolls the form so its target view stays visible when the soft
 * keyboard shrinks the window.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.edu.calvedex.nahang.ui.BaseNoActionbarActivity;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.ReLoginEvent;
import cn.edu.calvedex.nahang.ui.utils.SoftHideKeyBoardUtil;
import cn.edu.calvedex.nahang.ui.utils.StatusBarUtil;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.BottomSelectMenuDialog;
import cn.edu.calvedex.nahang.ui.widget.ClearPhoneWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.ClearPwdWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.edu.calvedex.nahang.ui.widget.PwdErrorDialog;
import cn.edu.calvedex.nahang.update.UpdateApp;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoginCopyActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver {
    private final String TAG = getClass().getSimpleName();

    /**
     * Input widgets from this package; their getText results are read as plain strings in login
     * and isInputValid.
     */
    private ClearPhoneWriteEditText accountClearWriteEditText;
    private ClearPwdWriteEditText pwdClearWriteEditText;
    private Button loginButton;
    private LoadingDialog loadingDialog;
    /**
     * Credentials of the latest attempt, from manual entry or saved values; onConnectSuccess
     * persists them and the first-login reset screen receives them.
     */
    private String account = "";
    private String pwd = "";
    /**
     * Starts true in the constructor; login sets it false and only onLoginFailure sets it back, so
     * taps while a request is pending do nothing.
     */
    private boolean loginEnable;
    /**
     * Holds the token from the "RceSp" preferences under the key "key", or an empty string when
     * none is stored.
     */
    private Map header;
    private TextView forgetPwdTxt;
    /**
     * Set after the first local data wipe so a repeated account-locked failure on this instance
     * does not wipe again.
     */
    private boolean cleanUp;
    private TextView rceHintTv, rceEnterTv;
    private BottomSelectMenuDialog dialog;
    private ImageView selectIdentityIv;

    public LoginCopyActivity() {
        loginEnable = true;
    }

    //重新登录
    public void onEventMainThread(ReLoginEvent reLogin) {
        Log.e(TAG, "onEventMainThread: ----------------" );
        String name = (String) SPUtils.get(this, "user", "");
        String  pswd= (String) SPUtils.get(this, "pwd", "");
        AuthTask.getInstance().login(name, pswd, LoginStatus.LOGIN_STATUS.online);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RceLog.d(TAG, "onCreate");
        overridePendingTransition(0, 0);

        // Loads the layout; R.id.target is looked up later by both the status bar helper and
        // cooperateWithSoftInput.
        setContentView(R.layout.rce_activity_splash);

        // 顶部状态栏
        StatusBarUtil.setTranslucentForImageView(this, findViewById(R.id.target));

        SoftHideKeyBoardUtil.assistActivity(this);


        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });

        header = new HashMap();
        SharedPreferences sp = getSharedPreferences("RceSp",
                MODE_PRIVATE);
        String token = sp.getString("token", "");
        header.put("key", token);
        rceHintTv = (TextView) findViewById(R.id.rce_hint_tv);
        rceEnterTv = (TextView) findViewById(R.id.rce_enter_tv);


        selectIdentityIv = (ImageView) findViewById(R.id.rce_select_identity_iv);
        selectIdentityIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBottomDialog();
            }
        });



        accountClearWriteEditText = (ClearPhoneWriteEditText) findViewById(R.id.loginAccount);

        pwdClearWriteEditText = (ClearPwdWriteEditText) findViewById(R.id.loginPwd);
        // The keyboard's Done action validates with toasts and then submits. It returns true for
        // Done even when input is invalid, so the action is consumed either way.
        pwdClearWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘的完成键触发登录
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(isInputValid(true)) {
                        onLoginClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // For a re-login the cache and every registered observer are cleared before this activity
        // adds itself, so it becomes the only observer.
        if (getIntent().getBooleanExtra(Const.RE_LOGIN, false)) {
            // 重新登录时清理缓存和登录状态观察者
            CacheTask.getInstance().clearAllCache();
            AuthTask.getInstance().clearLoginStateObserver();
        }
        AuthTask.getInstance().addLoginStateObserver(this);

        initClearEditTextListener();

        forgetPwdTxt = (TextView) findViewById(R.id.tv_forget_password);
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginCopyActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        // When registration is off, the forgot-password link gets fresh wrap_content params
        // centered in its parent, which replaces any rules the layout gave it.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REGISTRATION)) {
            // 未开启注册功能时，让忘记密码在中间显示
            RelativeLayout.LayoutParams rel  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            forgetPwdTxt.setLayoutParams(rel);
        }

        // Created once here and reused by login and the callbacks, which dismiss it.
        loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_logging));

        UpdateApp.checkUpdate(this, null);

        cooperateWithSoftInput(this);


        // 读取本地保存的用户名和密码，自动登录
        String name = (String) SPUtils.get(this, "user", "");
        String pwd = (String) SPUtils.get(this, "pwd", "");

        if (!name.equals("") || !pwd.equals("")) {
            account = name;
            this.pwd = pwd;
            AuthTask.getInstance().login(name, pwd, LoginStatus.LOGIN_STATUS.online);
        }


        // Registered last, after the auto-login call; events are delivered to the
        // onEventMainThread methods until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    //点击空白区域隐藏键盘
    private static void setTouchListener(final Activity context) {
        context.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //处理显示或者隐藏软键盘代码
                InputMethodManager imm = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (context.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
                } else {
                    imm.hideSoftInputFromWindow(context.findViewById(android.R.id.content).getWindowToken(), 0);
                }
                return false;
            }
        });
    }
    /**
     * Any dialog still showing is dismissed before a new one replaces the field. Both choices hide
     * the hint text and show the enter text with either the faculty string or the students string.
     */
    public void showBottomDialog() {
        if (dialog!=null && dialog.isShowing() ){
            dialog.dismiss();
        }
        dialog = new BottomSelectMenuDialog((this));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                rceHintTv.setVisibility(View.GONE);
                rceEnterTv.setVisibility(View.VISIBLE);
                rceEnterTv.setText(R.string.rce_select_faculty);


            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                rceHintTv.setVisibility(View.GONE);
                rceEnterTv.setVisibility(View.VISIBLE);
                rceEnterTv.setText(R.string.rce_select_students);
            }
        });

        dialog.show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests that the soft keyboard stay hidden whenever the window comes forward, so it
        // does not open by itself on resume.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 软键盘顶到某个控件时，要保证画面能够稍微上移使能看到这个控件
     */
    private void cooperateWithSoftInput(Activity activity) {
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        if (!(child instanceof ScrollView)) {
            return;
        }
        final ScrollView scrollView = (ScrollView) child;
        final View target = scrollView.findViewById(R.id.target);
        if (target == null) {
            return;
        }
        final ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Height seen at the previous layout pass; 0 means nothing has been recorded yet.
            private int preContentHeight;
            // Baseline height taken at the first size change, not at the first layout pass.
            private int originalContentHeight;
            // Target's visible bottom measured when the baseline height was taken; offsets are
            // measured against it.
            private int originalTargetVisibleBottom;

            @Override
            public void onGlobalLayout() {
                int contentH = contentView.getHeight();
                // 先记录初始的高度
                if (preContentHeight == 0) {
                    this.preContentHeight = contentH;
                    return;
                }

                // 当画面尺寸发生改变时
                if (preContentHeight != contentH) {
                    // 先记录初始的高度
                    if (originalContentHeight == 0) {
                        originalContentHeight = contentH;
                        preContentHeight = contentH;
                        // 记录初始状态下目标的可见底部
                        originalTargetVisibleBottom = getViewVisibleBottom(target);
                        return;
                    }

                    // 当画面高度缩小时，说明软键盘弹出来了
                    if (originalContentHeight - contentH > 0) {
                        properlyScroll();
                    }
                    preContentHeight = contentH;
                }
            }

            // Scrolls by the drop in the target's visible bottom. With 1700 recorded and 900 now
            // visible, offset is 800, and smoothScrollBy(0, 800) runs 500 ms later. A zero offset
            // skips scrolling.
            private void properlyScroll() {
                // 当前的可见底部
                int currentTargetVisibleBottom = getViewVisibleBottom(target);
                // 计算出两个可见底部的垂直距离
                int offset = originalTargetVisibleBottom - currentTargetVisibleBottom;
                // 缓慢滚动一些距离，避免生硬的突变感
                if (offset == 0) {
                    return;
                }

                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, offset);
                    }
                }, 500);
            }


            // 获取视图在自身坐标系中的可见底部
            private int getViewVisibleBottom(View view) {
                Rect r = new Rect();
                view.getLocalVisibleRect(r);
                return r.bottom;
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");

        unlock();

    }

    @Override
    public void onConnectSuccess() {
        SPUtils.put(this, "user", this.account);
        SPUtils.put(this, "pwd", this.pwd);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        RceLog.d(TAG, "onConnectSuccess");
        CacheTask.getInstance().saveLoginRecord();

        int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
        // A password security value of 0 together with a configured security level of 0 sends the
        // user to FirstLoginResetPwdActivity with the old password and account. Otherwise
        // MainActivity opens. This activity finishes in both cases.
        if (pwdSecurity == 0&&FeatureConfigManager.getInstance().getPasswordSecurityLevel()==0) {
            Intent intent = new Intent(LoginCopyActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();

        } else {
            startActivity(new Intent(LoginCopyActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "onLoginFailure : " + errorCode);
        // Re-enables submitting before any message is shown, so the user can retry right away.
        loginEnable = true;
        loadingDialog.dismiss();

        if (errorCode.equals(RceErrorCode.USER_NOT_FOUND) || errorCode.equals(RceErrorCode
                .STAFF_NOT_FOUND)) {
            Utils.showErrorMessageToast(LoginCopyActivity.this, getString(R.string.rce_account_input_again));


        } else if (errorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            String title = "";
            // The unlock time is in milliseconds and becomes seconds here. For example, 45000
            // gives "45" with the seconds string, and 90000 gives 90 seconds, which integer
            // division turns into "1" with the minutes string.
            long unlockTime = loginInfo.getUnlockExpiredTime() / 1000;
            if (unlockTime < 60) {
                title = getString(R.string.rce_pwd_errors) + unlockTime + getString(R.string.rce_pwd_unlock_time_second);
            } else {
                unlockTime = unlockTime / 60;
                title = getString(R.string.rce_pwd_errors) + unlockTime + getString(R.string.rce_pwd_unlock_time);
            }

            String pwdLeftTip = getString(R.string.rce_pwd_know);
            showErrorMessageDialog(pwdLeftTip, title, true);

            // 开启锁定账户功能时，清除本地数据
            boolean isLockAccount = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
            // When the lock-account feature is on, this wipes the app's files and databases once
            // per activity instance.
            if (!cleanUp && isLockAccount) {
                cleanAppData();
                cleanUp = true;
            }
        } else if (errorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            // 用户名或密码错误次数
            long retryCount = -1;
            if (loginInfo != null) {
                retryCount = loginInfo.getRetryCount();
            }
            // 激活了锁定账户规则，则在达到最后机会前会有提示
            if (retryCount < 4 && retryCount > 1) {
                String pwdLeftTip = getString(R.string.rce_pwd_input_again);
                String title = getString(R.string.rce_pwd_locked) + retryCount + getString(R.string.rce_pwd_retry_time);
                showErrorMessageDialog(pwdLeftTip, title, false);
            } else if (retryCount == 1) {
                boolean isLockAccount = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
                String notice = getString(isLockAccount ? R.string.rce_pwd_1_retry_time : R.string.rce_pwd_retry_time);
                String pwdLeftTip = getString(R.string.rce_pwd_input_again);
                String title = getString(R.string.rce_pwd_locked) + retryCount + notice;
                showErrorMessageDialog(pwdLeftTip, title, false);
            } else {
                Utils.showErrorMessageToast(LoginCopyActivity.this, getString(R.string.rce_pwd_account_error));
            }
        } else if (errorCode.equals(RceErrorCode.DEVICES_LOCKED)) {
            Toast.makeText(LoginCopyActivity.this, R.string.rce_account_is_locked, Toast.LENGTH_SHORT).show();
        } else if (errorCode.equals(RceErrorCode.MISC_FAILURE)) {
            //连接失败
            Toast.makeText(LoginCopyActivity.this, R.string.rce_network_exception, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showErrorMessageToast(LoginCopyActivity.this, ProviderConfig.getReminderMessage(errorCode, LoginCopyActivity.this));
        }
    }

    /**
     * Files are removed before databases; both operate only on this app's private storage.
     */
    private void cleanAppData() {
        cleanFiles();
        cleanDatabases();
    }

    private void cleanDatabases() {
        // Deletes every database the context lists and logs each deleteDatabase result.
        String[] databases = databaseList();
        if (databases != null) {
            for (String database : databases) {
                boolean delete = deleteDatabase(database);
                RceLog.e(TAG, "deleteDatabase: " + delete + ", database: " + database);
            }
        }
    }

    /**
     * deleteFile removes plain entries from the files directory. Entries still present afterwards,
     * such as directories, are then removed by deleteRecursive.
     */
    private void cleanFiles() {
        String[] files = fileList();
        if (files != null) {
            File filesDir = getFilesDir();
            for (String file : files) {
                deleteFile(file);
                File fileItem = new File(filesDir, file);
                if (fileItem.exists()) {
                    deleteRecursive(fileItem);
                }
            }
        }
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * directory that is not empty. Each result is logged.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }

        boolean delete = fileOrDirectory.delete();
        RceLog.e(TAG, "delete: " + delete + ", file: " + fileOrDirectory);
    }

    @Override
    public void onInactive() {
        Utils.showErrorMessageToast(LoginCopyActivity.this, ProviderConfig.getReminderMessage(RceErrorCode.USER_DISABLED, LoginCopyActivity.this));
        loadingDialog.dismiss();
    }

    private void onLoginClick() {
        login(LoginStatus.LOGIN_STATUS.online);
    }

    /**
     * The loginEnable check and the flag set happen before the dialog shows, so double taps submit
     * only once. The fields are read into account and pwd here so the success callback can persist
     * exactly what was sent.
     */
    private void login(LoginStatus.LOGIN_STATUS status) {
        if (!loginEnable) {
            return;
        }
        loginEnable = false;

        loadingDialog.show();
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RceLog.d(TAG, "login account " + account);
        AuthTask.getInstance().login(account, pwd, status);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is removed early only when the activity is finishing. onDestroy removes it
        // again in every case.
        if (isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(LoginCopyActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        super.onDestroy();
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        // Unregistering pairs with the register at the end of onCreate.
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Override
    public void onReLogin(ITask.ReLoginType type) {

    }

    /**
     * Both watchers set the text size to 16 for empty input and 20 otherwise. After each change
     * they enable the login button through isInputValid(false), so no toast is shown while typing.
     */
    private void initClearEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            boolean isHint;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    isHint = true;
                    accountClearWriteEditText.setTextSize(16);
                } else {
                    isHint = false;
                    accountClearWriteEditText.setTextSize(20);
                }
                // 输入完一个字符后，判断用户名密码是否合法，更新登录按钮状态
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the account through the widget's clear control also empties the password, and
        // that fires the password watcher.
        accountClearWriteEditText
                .addTextClearListener(new ClearPhoneWriteEditText.OnTextClearListener() {

                    @Override
                    public void onTextClear(View v) {
                        // 清空手机号后，也清空密码
                        pwdClearWriteEditText.setText("");
                    }
                });

        pwdClearWriteEditText.addTextChangedListener(new TextWatcher() {
            boolean isPwdHint;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    isPwdHint = true;
                    pwdClearWriteEditText.setTextSize(16);
                } else {
                    isPwdHint = false;
                    pwdClearWriteEditText.setTextSize(20);
                }
                // 输入完一个字符后，判断用户名密码是否合法，更新登录按钮状态
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 判断用户名和密码是否合法
     */
    private boolean isInputValid(boolean isShowToast) {
        if (TextUtils.isEmpty(accountClearWriteEditText.getText())) {
            if (isShowToast) {
                Toast.makeText(this, R.string.rce_login_user_name_invalid, Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
        if (pwdClearWriteEditText.getText().length() < 6) {
            if (isShowToast) {
                Toast.makeText(this, R.string.rce_login_password_invalid, Toast.LENGTH_SHORT)
                        .show();

            }
            return false;
        }
        return true;
    }

    // 手指抬起时关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP with a focused view, this hides the keyboard and returns the hide result,
        // so super does not run for that event.
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    // 弹出错误信息
    private void showErrorMessageDialog(final String optionName, final String title, final boolean isLocked) {
        // Posting to the login button defers showing the dialog until the current main-thread work
        // finishes.
        findViewById(R.id.loginButton).post(new Runnable() {
            @Override
            public void run() {

                final PwdErrorDialog pwdErrorDialog = new PwdErrorDialog(LoginCopyActivity.this);
                pwdErrorDialog.setTitle(title);
                pwdErrorDialog.setLeftTip(optionName);
                // The positive button opens password reset. The negative button clears the
                // password; when locked it also dismisses the dialog, and otherwise it toggles the
                // keyboard. setCancelable(false) means back does not close the dialog.
                pwdErrorDialog.setButtonClickedListener(new PwdErrorDialog.OnButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        Intent intent = new Intent(LoginCopyActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        if (isLocked) {
                            pwdErrorDialog.dismiss();
                            pwdClearWriteEditText.setText("");
                        } else {
                            pwdClearWriteEditText.setText("");
                            forceSoftInputOut();
                        }
                    }
                });

                pwdErrorDialog.setCancelable(false);
                pwdErrorDialog.show();
            }
        });
    }

    private void forceSoftInputOut() {
        // 切换软键盘的显示状态
        InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard between shown and hidden, and HIDE_NOT_ALWAYS governs
        // the hiding side.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /*登录状态变化事件*/
    public void onEventMainThread(Event.LoginStatusEvent event) {
        // Uses the same first-login test as onConnectSuccess. Otherwise, when CacheTask has no
        // login record, this opens LoadingDataActivity without finishing this screen; with a
        // record it does nothing.
        int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
        if (pwdSecurity == 0&&FeatureConfigManager.getInstance().getPasswordSecurityLevel()==0) {
            Intent intent = new Intent(LoginCopyActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            // 没有登录记录时，跳转加载数据界面
            if (!CacheTask.getInstance().isLoginRecord()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startActivity(new Intent(this, LoadingDataActivity.class));
            }

        }


    }

    private void unlock() {

    }
}
