/*
 * Builds the about screen: it shows the app's version name, opens the official website in a web
 * view and opens the version history screen. A version update row appears only when the launching
 * intent carries a download URL. A debug row and its divider follow the debug flag cached in
 * CacheTask. They are re-synced in onResume and right after the flag is turned on through the
 * triple-tap prompt in convertToDebug.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

/**
 * Description: 关于页面
 */

public class AboutActivity extends BaseActivity {

    /**
     * actionbar
     */
    private View actionBarView;
    /**
     * Uptimes of the last three taps seen by convertToDebug, oldest first; each tap shifts the
     * window by one.
     */
    private long[] mHints = new long[3];

    private RelativeLayout debugRelativeLayout;

    private View debugLine;

    /**
     * Kept in a field so the version row's click listener can read it after onCreate returns.
     */
    private AppVersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);

        setContentView(R.layout.rce_activity_about);

        debugRelativeLayout = (RelativeLayout) findViewById(R.id.rl_rce_debug);
        debugLine = findViewById(R.id.rce_divider_3);

        View line1 = findViewById(R.id.rce_divider_1);
        RelativeLayout versionRow = (RelativeLayout) findViewById(R.id.rl_rce_version);

        findViewById(R.id.rl_rce_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, RceWebViewActivity.class);
                // The web view gets the official site URL from a string resource, plus the ABOUT
                // flag set to true.
                intent.putExtra(Const.URL, getResources().getString(R.string.rce_official_website));
                intent.putExtra(Const.ABOUT, true);
                startActivity(intent);
            }
        });
        findViewById(R.id.rce_version_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, HistoryVersionInfoActivity.class));
            }
        });

        //版本更新入口是否显示
        String currentversionUrl = getIntent().getStringExtra("app_download_url");
        // The row can be shown while this extra is null; the listener's null check then makes taps
        // do nothing.
        versionInfo = (AppVersionInfo) getIntent().getSerializableExtra("app_download_version_info");

        // The version row and first divider are made visible only when a non-empty download URL
        // was passed in.
        if (!TextUtils.isEmpty(currentversionUrl)) {
            versionRow.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);

            versionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (versionInfo != null) {
                        Intent intent = new Intent(AboutActivity.this, VersionUpdateActivity.class);
                        intent.putExtra("app_download_version_info", versionInfo);
                        startActivity(intent);
                    }
                }
            });

        }

        TextView tv_version = (TextView) findViewById(R.id.tv_version_code);
        // Element 1 is the package's version name; it stays null if the package lookup fails.
        String version_desc = String.format(getResources()
                .getString(R.string.rce_about_version_info), getVersionInfo(this)[1]);
        tv_version.setText(version_desc);
        debugRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, DebugActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the cached flag here updates the debug row when the user comes back, for
        // example from DebugActivity.
        reSetDebugLayout();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // The back icon in the custom action bar simply finishes this screen.
        actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_about);
        ImageView actionbarIcon = (ImageView) actionBarView.findViewById(R.id.imgbtn_actionbar_icon);
        actionbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }

    /**
     * Returns the version code and version name as strings; if the package is not found, both stay
     * null.
     */
    private String[] getVersionInfo(Context context) {
        String[] version = new String[2];
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version[0] = String.valueOf(packageInfo.versionCode);
            version[1] = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    public void convertToDebug(View view) {
        // three taps within 500 ms offer to open debug mode
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        // The time is read again and compared with the oldest of three taps: taps at 1000, 1200
        // and 1400 give 1400 - 1000 = 400, which passes. A fourth tap at 2000 compares against
        // 1200, and 800 fails. The prompt is never offered while debug mode is already on.
        if (SystemClock.uptimeMillis() - mHints[0] <= 500 && !CacheTask.getInstance().isDebugMode()) {
            final PromptDialog promptDialog = PromptDialog.newInstance(this, "", getResources()
                    .getString(R.string.rce_about_opening_debug));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener
                    () {
                @Override
                public void onPositiveButtonClicked() {
                    // The flag is saved first so that reSetDebugLayout, which reads it back, shows
                    // the row without leaving the screen.
                    CacheTask.getInstance().cacheDebugMode(true);
                    Toast.makeText(AboutActivity.this, R.string.rce_about_opened_debug, Toast.LENGTH_LONG).show();
                    reSetDebugLayout();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            promptDialog.show();
        }
    }


    /**
     * The debug row and its divider are always shown or hidden together, so no stray line is left
     * behind.
     */
    private void reSetDebugLayout() {
        if (CacheTask.getInstance().isDebugMode()) {
            debugRelativeLayout.setVisibility(View.VISIBLE);
            debugLine.setVisibility(View.VISIBLE);
        } else {
            debugRelativeLayout.setVisibility(View.GONE);
            debugLine.setVisibility(View.GONE);
        }
    }
}
