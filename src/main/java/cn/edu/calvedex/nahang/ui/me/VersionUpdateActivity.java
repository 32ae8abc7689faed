/*
 * Shows the details of a newer app version, with a download button that opens its URL outside the
 * app. The version object arrives as a Serializable intent extra, and its text comes from
 * HistoryVersionInfoActivity.describe.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

/**
 * Shows the new version that the about page hands over and opens its download.
 */
public class VersionUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_version_info);
        // Read under the same key that SettingActivity writes; the cast matches the Serializable
        // object put there.
        final AppVersionInfo versionInfo = (AppVersionInfo) getIntent().getSerializableExtra("app_download_version_info");
        ((TextView) findViewById(R.id.rce_version_info_text)).setText(HistoryVersionInfoActivity.describe(versionInfo));
        View download = findViewById(R.id.rce_version_download);
        download.setVisibility(View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URL to whatever app handles it, usually a browser, rather
                // than downloading inside this app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownloadUrl())));
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_version_update);
    }
}
