/*
 * Base screen for activities that share a top bar. onCreate installs the common layout and
 * connects the back and option buttons. It then gives subclasses an ActionBar object whose methods
 * change those widgets. The overridden setContentView methods put a subclass's layout inside the
 * content area of that shared layout instead of replacing it. Before that, onCreate checks whether
 * the screen was opened from a push link or restored while the IM connection is down. In those
 * cases it either logs in again with cached credentials or sends the user to the splash screen and
 * finishes. Permission results are either passed on or shown as a warning dialog.
 */
package cn.edu.calvedex.nahang.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.edu.calvedex.nahang.ActivityLifecycleManager;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;

public class BaseActivity extends FragmentActivity {

    /**
     * Uses the runtime class name, so log lines show the actual subclass.
     */
    protected final String TAG = getClass().getSimpleName();
    private ViewGroup actionBarContainer;
    private ViewGroup contentLinearLayout;
    private ViewGroup titleLinearLayout;
    private TextView titleTextView;
    private TextView subTitleTextView;
    /**
     * Set in onCreateActionBar. It stays null when onCreate sends the user to the splash screen
     * before reaching that call.
     */
    protected ActionBar actionBar;
    private ImageButton backImgBtn;
    private ImageButton optionImgBtn;

    /**
     * True only when the launch URI contains isFromPush=true.
     */
    protected boolean isPush;

    private TextView tvMidTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through RongConfigurationManager before anything else uses
        // it.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RceLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The superclass method is called on purpose. The overrides below inflate into ll_content,
        // which does not exist until this base layout is set. Every findViewById call below
        // depends on this layout.
        super.setContentView(R.layout.rce_activity_base);
        actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);
        backImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_option);
        titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
        titleLinearLayout = (LinearLayout) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        tvMidTitle = (TextView) findViewById(R.id.tv_nav_mid_title);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        optionImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick();
            }
        });
        String isFromPush = null;
        Intent intent = getIntent();
        Uri intentData = intent != null ? intent.getData() : null;
        if (intentData != null) {
            isFromPush = intentData.getQueryParameter("isFromPush");
        }
        // The query value must match exactly. Any other value, or no URI data, leaves both flags
        // false.
        isPush = isFromPush != null && isFromPush.equals("true");
        boolean isFromPushFalse = isFromPush != null && isFromPush.equals("false");
        // && binds tighter than ||, so there are three triggers: a push launch, isFromPush=false
        // while disconnected, or a restore from saved state while not connected. Example: a URI
        // with isFromPush=false and status DISCONNECTED takes this branch. The same URI while
        // CONNECTED does not.
        if (isPush || isFromPushFalse && IMTask.IMKitApi.getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)
                || savedInstanceState != null && !RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM.getInstance().getCurrentConnectionStatus())) {
            //push, conversationList has disconnect, or restored without connection.
            if (TextUtils.isEmpty(CacheTask.getInstance().getUserId())) {
                // With no cached user id there is nothing to log in with. The feature
                // configuration sync is started, and on success it initialises ProviderConfig and
                // ActivityLifecycleManager with the application context. Meanwhile this activity
                // moves to the splash screen.
                TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
                    @Override
                    public void onFailSyncConfig(RceErrorCode errorCode) {
                        RceLog.e(TAG, "Retrieving feature configurations fails.");
                    }

                    @Override
                    public void onSuccessSyncConfig() {
                        ProviderConfig.init(getApplicationContext());
                        ActivityLifecycleManager.getInstance().init(getApplicationContext());
                    }
                });
                Intent splashIntent = new Intent(this, SplashActivity.class);
                startActivity(splashIntent);
                finish();
                // Returning here skips onCreateActionBar, so actionBar stays unset after a
                // redirect.
                return;
            } else {
                // A cached user id exists, so the session is restored from the cache and creation
                // continues as usual.
                AuthTask.getInstance().loginWithCache();
            }
        }
        // Runs last, so every widget the ActionBar uses is already bound.
        onCreateActionBar(new ActionBar());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates into ll_content, keeping the shared top bar above the subclass's layout.
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        // Adds the view instead of replacing content, so repeated calls stack views in the content
        // area.
        contentLinearLayout.addView(view);
    }

    /**
     * Activity 中的 ActionBar 类。
     */
    public class ActionBar {
        /**
         * 设置返回按钮的图片。
         *
         * @param backDrawable 返回按钮的图片。
         */
        public void setBackDrawable(Drawable backDrawable) {
            // Shows the button as well as setting its image, so callers need no separate
            // visibility call.
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(backDrawable);
        }

        /**
         * 设置选项按钮的图片。
         *
         * @param optionDrawable 选项按钮的图片。
         */
        public void setOptionDrawable(Drawable optionDrawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(optionDrawable);
        }

        /**
         * 设置选项按钮是否可见。
         *
         * @param visibility 选项按钮是否可见。
         */
        public void setOptionVisible(int visibility) {
            optionImgBtn.setVisibility(visibility);
        }

        /**
         * 设置标题。
         *
         * @param title 标题。
         */
        public void setTitle(String title) {
            // Also makes the title visible.
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        /**
         * 设置标题。
         *
         * @param resId 资源文件中标题的字符串 Id。
         */
        public void setTitle(int resId) {
            setTitle(getString(resId));
        }

        /**
         * 设置二级标题。
         *
         * @param subTitle 二级标题。
         */
        public void setSubTitle(String subTitle) {
            // An empty or null subtitle hides the line instead of showing blank text.
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subTitle);
                subTitleTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        /**
         * 设置 ActionBar 布局是否可见。
         *
         * @param visibility ActionBar 布局是否可见。
         */
        public void setActionBarVisibility(int visibility) {
            actionBarContainer.setVisibility(visibility);
        }

        /**
         * 设置 ActionBar 中间标题内容。
         *
         * @param title 中间标题。
         */
        public void setMiddleTitle(String title) {
            // An empty or null title hides the middle title.
            if (!TextUtils.isEmpty(title)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(title);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        /**
         * 设置自定义根布局。
         *
         * @param layoutId 自定义根布局。
         */
        public View setActionBar(int layoutId) {
            // Hides the default back, option and title widgets, then inflates the custom layout
            // into the container. inflate is given a non-null root, so the returned View is the
            // container itself, not the root of the inflated layout.
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            return LayoutInflater.from(BaseActivity.this).inflate(layoutId, actionBarContainer);
        }

        /**
         * 设置 ActionBar 所在自定义根布局的背景色。
         *
         * @param color 自定义根布局的背景色。
         */
        public void setBackgroundColor(int color) {
            actionBarContainer.setBackgroundColor(color);
        }
    }

    /**
     * Activity 中 onCreate 系统回调方法发生时，缺省回调的方法。
     * <p>
     * 您可以在此添加您的代码，<strong>注意：这个方法将在 onCreate 系统回调方法中执行，因此不需要复写 onCreate 来执行其他代码。</strong>
     *
     * @param actionBar 系统默认提供的 ActionBar。
     */
    public void onCreateActionBar(ActionBar actionBar) {
        // Stores the bar for later use. A subclass override that does not call this version leaves
        // actionBar null.
        this.actionBar = actionBar;
    }

    /**
     * 处理返回事件。
     */
    public void onBackClick() {
        // By default, back simply closes the screen. Subclasses override this for other behaviour.
        finish();
    }

    /**
     * 处理选项事件。
     */
    public void onOptionClick() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 255 is always passed on without a check. For any other code, the result is
        // passed on only if checkPermissions reports the permissions as granted. Otherwise a
        // dialog lists the permissions that were refused.
        if (requestCode == 255 || PermissionCheckUtil.checkPermissions(this, permissions)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionCheckUtil.showRequestPermissionFailedAlter(BaseActivity.this, PermissionCheckUtil.getNotGrantedPermissionMsg(BaseActivity.this, permissions, grantResults));
        }
    }

    @Override
    protected void onDestroy() {
        RceLog.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
