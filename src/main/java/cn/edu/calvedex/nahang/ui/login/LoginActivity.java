/*
 * Runs the sign-in screen. A login tap needs the agreement box ticked; it shows a loading dialog,
 * syncs feature configuration through TaskManager, and only after that sync succeeds starts
 * AuthTask.login with the typed account and password. The activity registers as an AuthTask
 * login-state observer and an EventBus subscriber in onCreate and unregisters both in onDestroy;
 * AuthTask callbacks store credentials or turn error codes into toasts and dialogs. A
 * LoginStatusEvent from EventBus runs handleLogin, which opens a password-reset, data-loading or
 * main screen and finishes this one. The loginEnable flag lets only one login run at a time, and a
 * global-layout listener scrolls the form when the keyboard shrinks it.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.ActivityLifecycleManager;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceApp;
import cn.edu.calvedex.nahang.RceWebBaseActivity;
import cn.edu.calvedex.nahang.lock.manager.LockManager;
import cn.edu.calvedex.nahang.lock.manager.PatternLockManager;
import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.edu.calvedex.nahang.ui.BaseNoActionbarActivity;
import cn.edu.calvedex.nahang.ui.CustomHttp;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.SoftHideKeyBoardUtil;
import cn.edu.calvedex.nahang.ui.utils.StatusBarUtil;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.utils.downtime.DownTimer;
import cn.edu.calvedex.nahang.ui.utils.downtime.DownTimerListener;
import cn.edu.calvedex.nahang.ui.widget.BottomSelectMenuDialog;
import cn.edu.calvedex.nahang.ui.widget.ClearPhoneWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.ClearPwdWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.edu.calvedex.nahang.ui.widget.PwdErrorDialog;
import cn.edu.calvedex.nahang.ui.widget.VerifyCodeDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.google.gson.Gson;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;
import io.rongcloud.moment.kit.utils.SystemUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver{
    private final String TAG = getClass().getSimpleName();
    /**
     * Filled from the cached "user" entry in onCreate, overwritten from the edit text on every
     * login call, stored back in onConnectSuccess and passed on to the reset screen by
     * handleLogin.
     */
    private String account = "";
    /**
     * Same life cycle as account but for the password and the "pwd" entry; it also becomes
     * "login_oldPwd" for the reset screen.
     */
    private String pwd = "";
    private CheckBox agreementCbox;
    private TextView rceAgreementTv;
    private Button loginButton;
    private TextView forgetPwdTxt;
    private LoadingDialog loadingDialog;
    private ClearPhoneWriteEditText accountClearWriteEditText;
    private ClearPwdWriteEditText pwdClearWriteEditText;
    /**
     * Cleared by login before each AuthTask call and set again only in onLoginFailure, so a second
     * tap while a request is pending does nothing.
     */
    private boolean loginEnable = true;
    /**
     * Makes the app-data wipe in onLoginFailure run at most once for this activity instance, even
     * if a locked-account error arrives several times.
     */
    private boolean cleanUp;
    private BottomSelectMenuDialog dialog;
    /**
     * One timer is shared by every verification dialog; countDown replaces its listener each time,
     * so only the newest send button is updated.
     */
    DownTimer downTimer = new DownTimer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RceLog.d(TAG, "onCreate");
        //添加沉浸式标题栏
        StatusBarUtil.setTranslucentForImageView(this, findViewById(R.id.target));
        setContentView(R.layout.rce_activity_new_login);
        SoftHideKeyBoardUtil.assistActivity(this);
        loginButton = (Button) findViewById(R.id.loginButton);
        rceAgreementTv = (TextView) findViewById(R.id.rce_agreement_tv);
        agreementCbox = (CheckBox) findViewById(R.id.agreement_cbox);
        setAgreement();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing else happens until the box is ticked; the accepted state is then saved
                // under "isAgreement" before the sync starts.
                if (!agreementCbox.isChecked()){
                    Utils.showErrorMessageToast(LoginActivity.this, "请阅读并同意用户协议");
                    return;
                }
                SPUtils.put(LoginActivity.this, "isAgreement", true);
                // loadingDialog is assigned further down in onCreate, but this listener can only
                // fire after onCreate returns, so the field is set by then; the dialog is closed
                // in onLoginFailure, onConnectSuccess, onInactive or handleLogin.
                loadingDialog.show();
                initRce();
                // Set as soon as the asynchronous sync is started, not when it finishes, so it is
                // true even if the sync later fails.
                RceApp.isInit = true;
            }
        });
        accountClearWriteEditText = (ClearPhoneWriteEditText) findViewById(R.id.loginAccount);

        pwdClearWriteEditText = (ClearPwdWriteEditText) findViewById(R.id.loginPwd);
        pwdClearWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only checks the fields and shows a toast for the first problem; it
                // never starts a login.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isInputValid(true);
                    return true;
                }
                return false;
            }
        });
        // On a forced re-login, cached data and every registered observer are cleared first, so
        // this activity ends up as the only observer added by the next line.
        if (getIntent().getBooleanExtra(Const.RE_LOGIN, false)) {
            //强制下线的时候重新登陆需要调用一下
            CacheTask.getInstance().clearAllCache();
            AuthTask.getInstance().clearLoginStateObserver();
        }
        AuthTask.getInstance().addLoginStateObserver(this);
        initClearEditTextListener();

        forgetPwdTxt = (TextView) findViewById(R.id.tv_forget_password);
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RceWebBaseActivity.class);
                intent.putExtra(Const.URL,"https://go.university.example/?id=60");
                startActivity(intent);
            }
        });
        loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_logging));
        cooperateWithSoftInput(this);
        //读取缓存的账号密码
        String cacheUser = (String) SPUtils.get(LoginActivity.this, "user", "");
        String cachePwd = (String) SPUtils.get(LoginActivity.this, "pwd", "");
        if (!cacheUser.equals("") || !cachePwd.equals("")){
            account = cacheUser;
            pwd = cachePwd;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * A sync failure goes into onLoginFailure with no LoginInfo, which closes the loading dialog
     * and shows a message for the code. On success, ProviderConfig and the lifecycle manager are
     * set up before login starts, because the failure path later uses
     * ProviderConfig.getReminderMessage.
     */
    private void initRce(){
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                RceLog.e(TAG, "Retrieving feature configurations fails.");
                onLoginFailure(errorCode, null);
            }

            @Override
            public void onSuccessSyncConfig() {
                ProviderConfig.init(getApplicationContext());
                ActivityLifecycleManager.getInstance().init(getApplicationContext());
                onLoginClick();
            }
        });
    }

    /**
     * The clickable span starts one character after the first 《 and ends before the first 》, since
     * the end index is exclusive. For example, with 《 at index 4 and 》 at 9, indexes 5 to 8 are
     * clickable and the marks are not. If a mark is missing, indexOf returns -1, setSpan throws,
     * the catch prints it, and the view keeps its layout text.
     */
    private void setAgreement(){
        try {

            String agreement = getString(R.string.rce_agreement);
            SpannableString str = new SpannableString(agreement);
            int start_lab = agreement.indexOf("《");
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //点击后打开隐私协议页面
                    Intent intent = new Intent(LoginActivity.this, RceWebBaseActivity.class);
                    intent.putExtra(Const.URL,"https://obs-jxnc2.cucloud.cn/external/%E9%9A%90%E7%A7%81.html");
                    startActivity(intent);
                }

            }, start_lab + 1, agreement.indexOf("》"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod; without it
            // the agreement text would not open the page.
            rceAgreementTv.setLinksClickable(true);
            rceAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            rceAgreementTv.setText(str, TextView.BufferType.SPANNABLE);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any dialog already showing is closed before a new one is built, so at most one is visible;
     * both buttons only close it.
     */
    public void showBottomDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomSelectMenuDialog(this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the keyboard never opens by itself when the
        // activity resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Only works when the content's first child is a ScrollView that contains R.id.target;
     * otherwise no listener is added.
     */
    private void cooperateWithSoftInput(Activity activity) {
        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        View firstChild = contentLayout.getChildAt(0);
        if (!(firstChild instanceof ScrollView)) {
            return;
        }
        final ScrollView scrollView = (ScrollView) firstChild;
        final View target = scrollView.findViewById(R.id.target);
        if (target == null) {
            return;
        }

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // State shared by every layout pass: the reference height and the target's visible
            // bottom, both taken at the first height change, plus the height seen in the last
            // pass.
            int originalContentHeight;
            int originalTargetVisibleBottom;
            int preContentHeight;

            @Override
            public void onGlobalLayout() {
                // The first pass only records the height, and passes with no change return early.
                // The first change becomes the reference. Later, a height below the reference
                // counts as keyboard space. Example: 1800 at first, then 1700 makes 1700 the
                // reference; a later 1000 gives 700, so properlyScroll runs.
                int currentContentHeight = contentLayout.getHeight();

                if (preContentHeight == 0) {
                    preContentHeight = currentContentHeight;
                    return;
                }

                if (preContentHeight == currentContentHeight) {
                    return;
                }

                if (originalContentHeight == 0) {
                    originalContentHeight = currentContentHeight;
                    preContentHeight = currentContentHeight;

                    originalTargetVisibleBottom = getViewVisibleBottom(target);
                    return;
                }

                int keyBoardHeight = originalContentHeight - currentContentHeight;
                if (keyBoardHeight > 0) {
                    properlyScroll();
                }
                preContentHeight = currentContentHeight;
            }

            // getLocalVisibleRect clips the target to what is on screen, so a covered target has a
            // smaller bottom. Example: 400 recorded and 150 now means a 250-pixel scroll down. The
            // 500 ms delay lets the shrunken layout settle before scrolling.
            private void properlyScroll() {
                int currentTargetVisibleBottom = getViewVisibleBottom(target);
                final int needToScroll = originalTargetVisibleBottom - currentTargetVisibleBottom;
                if (needToScroll == 0) {
                    return;
                }

                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, needToScroll);
                    }
                }, 500);
            }

            private int getViewVisibleBottom(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                return rect.bottom;
            }
        });
    }

    /**
     * Only logs; moving to the next screen waits for the LoginStatusEvent that onEventMainThread
     * handles.
     */
    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");
    }

    @Override
    public void onConnectSuccess() {
        // Credentials are stored only after the connection succeeds; these are the values onCreate
        // reads back on the next launch.
        SPUtils.put(LoginActivity.this, "user", account);
        SPUtils.put(LoginActivity.this, "pwd", pwd);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        RceLog.d(TAG, "onConnectSuccess");
        CacheTask.getInstance().saveLoginRecord();
        // The results of these two calls are not used here; handleLogin reads both levels again
        // when it chooses the next screen.
        CacheTask.getInstance().getPwdSecurity();
        FeatureConfigManager.getInstance().getPasswordSecurityLevel();
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "onLoginFailure : " + errorCode);
        loginEnable = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (errorCode.equals(RceErrorCode.USER_NOT_FOUND) || errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_account_input_again));
        } else if (errorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            String lockAccount;
            // The unlock time is in milliseconds and is shown in seconds below one minute,
            // otherwise in whole minutes. Example: 90000 ms is 90 s, shown as 1 minute.
            long sec = loginInfo.getUnlockExpiredTime() / 1000;
            if (sec < 60) {
                lockAccount = getString(R.string.rce_pwd_errors) + sec +getString(R.string.rce_pwd_unlock_time_second);
            } else {
                long min = sec/60;
                lockAccount = getString(R.string.rce_pwd_errors) + min + getString(R.string.rce_pwd_unlock_time);
            }
            showErrorMessageDialog(getString(R.string.rce_pwd_know), lockAccount, true);
            boolean lockAccountFeature = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
            // App files and databases are wiped only when the account-lock feature is on, and only
            // once per instance because of cleanUp.
            if (!cleanUp && lockAccountFeature) {
                // 删除应用数据
                cleanAppData();
                cleanUp = true;
            }
        } else if (errorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            // Stays -1 when no LoginInfo came with the error, which leads to the plain toast
            // below.
            long retryCount = -1;
            if (loginInfo != null) {
                retryCount = loginInfo.getRetryCount();
            }
            // Two or three retries left shows a dialog with the count. Exactly one left uses a
            // different suffix when account locking is on. Zero, four or more, or -1 falls back to
            // a toast.
            if (retryCount < 4 && retryCount > 1) {
                String lockTip = getString(R.string.rce_pwd_locked);
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), lockTip + retryCount + getString(R.string.rce_pwd_retry_time), false);
            } else if (retryCount == 1) {
                String end;
                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT)) {
                    end = getString(R.string.rce_pwd_1_retry_time);
                } else {
                    end = getString(R.string.rce_pwd_retry_time);
                }
                String lockTip = getString(R.string.rce_pwd_locked);
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), lockTip + retryCount + end, false);
            } else {
                Utils.showErrorMessageToast(this, getString(R.string.rce_pwd_account_error));
            }
        } else if (errorCode.equals(RceErrorCode.DEVICES_LOCKED)) {
            Toast.makeText(this, R.string.rce_account_is_locked, Toast.LENGTH_SHORT).show();
        } else if (errorCode.equals(RceErrorCode.MISC_FAILURE)) {
            Toast.makeText(this, R.string.rce_network_exception, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code is turned into text by ProviderConfig, which initRce set up before
            // the first login.
            Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(errorCode, this));
        }
    }

    /**
     * Files are removed first, then every database listed by the context.
     */
    private void cleanAppData() {
        cleanFiles();
        cleanDatabases();
    }

    private void cleanDatabases() {
        String[] databases = databaseList();
        if (databases != null) {
            for (String database : databases) {
                boolean result = deleteDatabase(database);
                RceLog.e(TAG, "deleteDatabase: " + result + ", database: " + database);
            }
        }
    }

    /**
     * deleteFile removes plain entries; an entry that still exists afterwards, such as a
     * directory, is removed by deleteRecursive.
     */
    private void cleanFiles() {
        String[] fileArray;
        fileArray = fileList();
        if (fileArray != null) {
            File filesDir = getFilesDir();
            for (String file : fileArray) {
                deleteFile(file);
                File fileItem = new File(filesDir, file);
                if (fileItem.exists()) {
                    deleteRecursive(fileItem);
                }
            }
        }
    }

    /**
     * Children are deleted before their parent, because File.delete fails on a directory that is
     * not empty; each result is logged.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        boolean result = fileOrDirectory.delete();
        RceLog.e(TAG, "delete: " + result + ", file: " + fileOrDirectory);
    }

    @Override
    public void onInactive() {
        //账户已禁用
        Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(RceErrorCode.USER_DISABLED, this));
        loadingDialog.dismiss();
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }

    private void onLoginClick() {
        login(LoginStatus.LOGIN_STATUS.online);
    }

    private void unlock() {
        PatternLockManager.setIsAllowed(this, true);
        PatternLockManager.setErrorCount(this, 0);
        LockManager.getInstance().setLockState(1);
    }

    /**
     * Reads both edit texts on each call, so a retry always uses what is on screen now. After a
     * success loginEnable stays false, so later calls, including the resend from the verification
     * dialog, return here unless a failure reset it.
     */
    private void login(LoginStatus.LOGIN_STATUS status) {
        if (!loginEnable) {
            return;
        }
        loginEnable = false;
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RceLog.d(TAG, "login account " + account);
        AuthTask.getInstance().login(account, pwd, status);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is removed as soon as the activity starts finishing, so AuthTask callbacks
        // stop before onDestroy, which removes it again.
        if (isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    private void initClearEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            boolean isHint;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty fields use size 16 and filled fields size 20. The login button follows
                // isInputValid with toasts off, so typing never shows a message.
                if (s.length() == 0) {
                    isHint = true;
                    accountClearWriteEditText.setTextSize(16);
                } else {
                    isHint = false;
                    accountClearWriteEditText.setTextSize(20);
                }
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the account also clears the password, so a new account never shows the old
        // password.
        accountClearWriteEditText.addTextClearListener(new ClearPhoneWriteEditText.OnTextClearListener() {
            @Override
            public void onTextClear(View view) {
                pwdClearWriteEditText.setText("");
            }
        });

        pwdClearWriteEditText.addTextChangedListener(new TextWatcher() {
            boolean isPwdHint;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    isPwdHint = true;
                    pwdClearWriteEditText.setTextSize(16);
                } else {
                    isPwdHint = false;
                    pwdClearWriteEditText.setTextSize(20);
                }
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Valid means a non-empty account and a password of at least six characters. Example: "12345"
     * fails the length check, and with hint true the password toast is shown.
     */
    private boolean isInputValid(boolean hint) {
        if (TextUtils.isEmpty(accountClearWriteEditText.getText())) {
            if (hint) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_user_name_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (pwdClearWriteEditText.getText().length() < 6) {
            if (hint) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_password_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Only gets touches that no child view handled; on ACTION_UP with a focused view it hides the
     * keyboard and returns whatever hideSoftInputFromWindow reports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                return ((InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * detail is the left button's text and title is the message. The dialog is built in a Runnable
     * posted to the login button, so it runs on the UI thread after the current work. It cannot be
     * cancelled by back or outside taps, and the positive button opens a web page without closing
     * it.
     */
    private void showErrorMessageDialog(final String detail, final String title, final boolean flag) {
        findViewById(R.id.loginButton).post(new Runnable() {
            public void run() {
                final PwdErrorDialog pwdErrorDialog = new PwdErrorDialog(LoginActivity.this);
                pwdErrorDialog.setTitle(title);
                pwdErrorDialog.setLeftTip(detail);
                pwdErrorDialog.setButtonClickedListener(new PwdErrorDialog.OnButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        Intent intent = new Intent(LoginActivity.this, RceWebBaseActivity.class);
                        intent.putExtra(Const.URL,"http://go.university.example/?id=60");
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // With flag true (locked account) the dialog closes and the password is
                        // cleared. With flag false it stays open, the password is cleared and the
                        // keyboard is toggled.
                        if (flag) {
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
        //切换输入法键盘的显示状态
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Switches the keyboard state: it hides the keyboard if shown and shows it if hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread. The staff-info
     * result is not used here; showVerifyCodeDialog reads it for the mobile number.
     */
    public void onEventMainThread(Event.LoginStatusEvent loginStatusEvent) {
        CacheTask.getInstance().getMyStaffInfo();

        handleLogin();
    }

    /**
     * Posts the username as JSON and ignores network failures. On an HTTP success, a body code
     * other than 10000 shows the server's message, but the verification dialog opens either way.
     * OkHttp calls back off the UI thread, so UI work goes through runOnUiThread.
     */
    private void sendLoginVerificationCode(String account){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", account);
            CustomHttp.postJson("/api/user/getLoginSMSCode", jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        GsonBaseInfo smsLoginBaseInfo = new Gson().fromJson(result, GsonBaseInfo.class);
                        if (smsLoginBaseInfo.getCode() != 10000){
                            runOnUiThread(()-> SystemUtils.showMomentToast(LoginActivity.this, smsLoginBaseInfo.getMsg()));
                        }
                        LoginActivity.this.runOnUiThread(()-> {
                            showVerifyCodeDialog();
                        });

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the username and the entered code. A body code other than 10000 shows the server's
     * message and stops; otherwise handleLogin picks the next screen. Network failures and non-2xx
     * replies do nothing.
     */
    private void verifySmsCode(String account, String code){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", account);
            jsonObject.put("sms_verify_code", code);
            CustomHttp.postJson("/api/user/verifySmsCode", jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        GsonBaseInfo smsLoginBaseInfo = new Gson().fromJson(result, GsonBaseInfo.class);
                        if (smsLoginBaseInfo.getCode() != 10000){
                            runOnUiThread(()-> SystemUtils.showMomentToast(LoginActivity.this, smsLoginBaseInfo.getMsg()));
                            return;
                        }
                        handleLogin();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showVerifyCodeDialog(){
        // The mobile number comes from the cached staff info, so that cache must already be filled
        // when this dialog opens.
        String contentMessage = "验证码已发送至" + CacheTask.getInstance().getMyStaffInfo().getMobile();
        final VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(this, contentMessage, "");
        verifyCodeDialog.setPromptButtonClickedListener(new VerifyCodeDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked(String code) {
                // Empty input is rejected locally with a toast, without a request; any other code
                // is checked by verifySmsCode against the account field.
                if(TextUtils.isEmpty(code)){
                    SystemUtils.showMomentToast(LoginActivity.this, "输入的验证码为空！");
                    return;
                }
                verifySmsCode(account, code);
            }

            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onSendCode(TextView btnCodeSend) {
                // The send button starts the 60-second countdown, and a new login call goes out
                // through the same loginEnable guard.
                countDown(btnCodeSend);
                login(LoginStatus.LOGIN_STATUS.online);
            }
        });
        verifyCodeDialog.setCancelable(false);
        verifyCodeDialog.show();

        // Clearing these flags lets the dialog's input take focus, and ALWAYS_VISIBLE opens the
        // keyboard with the dialog.
        Window dialogWindow = verifyCodeDialog.getWindow();
        if (dialogWindow != null) {
            //清除不可聚焦标志，使软键盘能够弹出
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each tick disables the button and shows whole seconds left. Example: 45300 ms left shows 45.
     * onFinish enables the button again and sets the prompt text.
     */
    private void countDown(TextView btnCodeSend){
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCodeSend.setEnabled(false);
                btnCodeSend.setTextColor(getResources().getColor(R.color.color_gray_text));
                btnCodeSend.setText(String.format(getResources().getString(R.string.rce_time_count_down), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnCodeSend.setEnabled(true);
                btnCodeSend.setTextColor(getResources().getColor(R.color.color_primary));
                btnCodeSend.setText("收不到验证码?");
            }
        });
        downTimer.startDown(60000);
    }

    /**
     * When both password-security levels are 0, the reset screen gets the old password and
     * account. Otherwise, with no saved login record, the loading dialog closes and
     * LoadingDataActivity opens; if a record exists, MainActivity opens. Every path finishes this
     * activity, and onDestroy closes any dialog still open.
     */
    private void handleLogin(){
        int level = CacheTask.getInstance().getPwdSecurity();
        int custom_level = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        if (level==0 && custom_level == 0) {
            Intent intent = new Intent(LoginActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            if(!CacheTask.getInstance().isLoginRecord()){
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startActivity(new Intent(this, LoadingDataActivity.class));
            }
            else{
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

}
