/*
 * Shows the settings list and opens a separate page for each row through one shared click handler
 * that branches on the view id. While the page is open it asks UpdateApp for a newer version. The
 * callback runs on the UI thread, keeps the answer in newVersion and marks the about row. A tap on
 * the about row passes that version, if any, to AboutActivity as intent extras, so a tap made
 * before the check answers opens the page without them.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.PermissionControlActivity;
import cn.edu.calvedex.nahang.ui.setting.SecuritySettingActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemCommonTextView;
import cn.edu.calvedex.nahang.update.UpdateApp;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

/**
 * The settings: security, notification, language, privacy and about. The about row tells of a new
 * version and hands it to the about page.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the update check returns a newer version, and stays null when the check finds
     * none.
     */
    private AppVersionInfo newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_setting);
        findViewById(R.id.liv_setting_security).setOnClickListener(this);
        findViewById(R.id.liv_setting_notification).setOnClickListener(this);
        findViewById(R.id.liv_setting_language).setOnClickListener(this);
        findViewById(R.id.liv_setting_privacy).setOnClickListener(this);
        final ListItemCommonTextView about = findViewById(R.id.liv_setting_about);
        about.setOnClickListener(this);
        // Started from onCreate, so the check runs every time the page is built; about is final so
        // the callback can reach the row.
        UpdateApp.checkUpdate(this, new SimpleResultCallback<AppVersionInfo>() {
            @Override
            public void onSuccessOnUiThread(AppVersionInfo versionInfo) {
                newVersion = versionInfo;
                // The null check leaves the row's detail blank when the app is up to date.
                if (versionInfo != null) {
                    about.setDetail(getString(R.string.rce_setting_new_version));
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_setting);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.liv_setting_security) {
            startActivity(new Intent(this, SecuritySettingActivity.class));
        } else if (id == R.id.liv_setting_notification) {
            startActivity(new Intent(this, SetNotificationActivity.class));
        } else if (id == R.id.liv_setting_language) {
            startActivity(new Intent(this, SetLanguageActivity.class));
        } else if (id == R.id.liv_setting_privacy) {
            startActivity(new Intent(this, PermissionControlActivity.class));
        } else if (id == R.id.liv_setting_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            if (newVersion != null) {
                // Both the download URL and the whole version object are attached;
                // VersionUpdateActivity reads the object back under the same
                // "app_download_version_info" key.
                intent.putExtra("app_download_url", newVersion.getDownloadUrl());
                intent.putExtra("app_download_version_info", newVersion);
            }
            startActivity(intent);
        }
    }
}
