/*
 * Runs the launch flow: a privacy-consent gate, then a config sync, then a choice between the main
 * screen and login. The stored isFirst flag decides whether the consent dialog appears. Agreeing
 * stores the flag and calls fetchConfigInfo, and refusing kills the process. fetchConfigInfo goes
 * to login unless isAgreement is stored, and otherwise syncs config. A failed sync shows
 * SplashFragment, which can call onReSyncAct to retry. A successful sync initializes providers and
 * the lifecycle manager, and doLoginProcess then picks the next activity and finishes this one.
 */
package cn.edu.calvedex.nahang.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.calvedex.nahang.ActivityLifecycleManager;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceWebBaseActivity;
import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.edu.calvedex.nahang.ui.login.LoginActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.callkit.util.SPUtils;

/**
 * 闪屏界面，执行一些初始化工作。
 *
 */
public class SplashActivity extends AppCompatActivity implements SplashFragment.OnFragmentInteractionListener {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int REQUEST_CODE = 100;
    private SplashFragment splashFragment;
    private AlertDialog dialog;

    boolean isPermissionGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_splash);
        // isFirst defaults to false and is only written true by the agree button, so the dialog
        // reappears on each launch until the user agrees.
        if ((Boolean) SPUtils.get(SplashActivity.this, "isFirst", false)) {
            fetchConfigInfo();
        } else {
            startDialog();
        }
    }

    private void startDialog() {
        String instructions = "感谢您使用蓝航APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您仔细阅读《隐私政策》，您点击\"同意”即表示您已阅读完毕并同意以上协议的全部内容,开始使用我们的产品和服务!";
        SpannableString spStr = new SpannableString(instructions);
        // Only character offsets 60 up to 66 (end exclusive) of instructions are clickable, so
        // these offsets must move if the text changes.
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, RceWebBaseActivity.class);
                intent.putExtra(Const.URL, "https://obs-jxnc2.cucloud.cn/external/%E9%9A%90%E7%A7%81.html");
                startActivity(intent);
            }
        }, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // show() comes before window.setContentView because the custom layout replaces the window
        // content, and all the views below are looked up in that layout.
        dialog = new AlertDialog.Builder(this).create();
        // With both cancel paths blocked, only the two buttons can move the flow on.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rce_dialog_popup_prompt);
        TextView title = (TextView) window.findViewById(R.id.popup_dialog_title);
        TextView message = (TextView) window.findViewById(R.id.popup_dialog_message);
        TextView btnOK = (TextView) window.findViewById(R.id.popup_dialog_button_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.popup_dialog_button_cancel);

        window.findViewById(R.id.rl_popup_dialog_title).setVisibility(View.VISIBLE);
        title.setText("隐私政策");
        btnOK.setText("同意");
        btnCancel.setText("不同意");
        message.setLinksClickable(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and without it the span
        // does not respond.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spStr, TextView.BufferType.SPANNABLE);
        // The dialog is not dismissed here; onDestroy dismisses it once fetchConfigInfo finishes
        // the activity.
        btnOK.setOnClickListener(v -> {
            SPUtils.put(SplashActivity.this, "isFirst", true);
            fetchConfigInfo();
        });

        btnCancel.setOnClickListener(v -> {
            // Killing the process leaves isFirst unset, so the next launch asks again.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    public void fetchConfigInfo() {
        boolean isAgree = (Boolean) SPUtils.get(SplashActivity.this, "isAgreement", false);
        // isAgreement defaults to false, so a missing value sends the user straight to login
        // without syncing config.
        if (!isAgree) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    RceLog.e(TAG, "Retrieving feature configurations fails.");
                    // The first failure adds the fragment, and later failures, reached through
                    // onReSyncAct, tell the existing fragment instead.
                    if (SplashActivity.this.splashFragment == null) {
                        SplashActivity.this.splashFragment = SplashFragment.newInstance();
                        SplashActivity.this.getFragmentManager().beginTransaction().add(R.id.rce_content,
                                SplashActivity.this.splashFragment).commit();
                    } else {
                        SplashActivity.this.splashFragment.onSyncFailed();
                    }
                }
                @Override
                public void onSuccessSyncConfig() {
                    // ProviderConfig and the lifecycle manager are initialized before
                    // doLoginProcess, so both are ready when MainActivity starts.
                    ProviderConfig.init(getApplicationContext());

                    ActivityLifecycleManager.getInstance().init(getApplicationContext());

                    doLoginProcess();
                }
            });
        }
    }


    @Override
    public void onReSyncAct() {
        // A retry reruns the whole of fetchConfigInfo, including the isAgreement check.
        fetchConfigInfo();
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        // dialog stays null when isFirst was already true, because startDialog never ran.
        if(dialog!=null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void doLoginProcess() {
        // 根据缓存是否有效及密码安全状态，决定进入主界面还是登录页
        CacheTask.getInstance().isCacheValid(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean validCache) {
                int pwdState = CacheTask.getInstance().getPwdSecurity();
                int passwordLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
                RceLog.d(TAG, "onCreate : validCache = " + validCache);
                Log.d(TAG, "onCreate : validCache = " + validCache);
                Intent intent;
                // Only a valid cache where the two values are not both zero goes to the main
                // screen. For example, true with 0 and 0 leads to login, while true with 1 and 0
                // logs in from cache.
                if (validCache && !(pwdState == 0 && passwordLevel == 0)) {
                    AuthTask.getInstance().loginWithCache();
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 无论结果，都继续往下走
        RceLog.d(TAG, "onActivityResult");
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 moves on to doLoginProcess, and any other code only reaches super.
        if (requestCode == REQUEST_CODE) {
            doLoginProcess();
        }
    }


}
