/*
 * Shows every app version that FeatureConfigManager returns as one block of text, one entry per
 * version in the list's order.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's released versions, newest first, each with what it brought.
 */
public class HistoryVersionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_version_info);
        // The entries are joined with two newlines, which leaves one blank line between versions;
        // an empty list gives an empty text.
        List<String> versions = new ArrayList<>();
        for (AppVersionInfo versionInfo : FeatureConfigManager.getInstance().getAppVersionInfos()) {
            versions.add(describe(versionInfo));
        }
        ((TextView) findViewById(R.id.rce_version_info_text)).setText(TextUtils.join("\n\n", versions));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_version_history);
    }

    static String describe(AppVersionInfo versionInfo) {
        // Each entry is "V" plus the version name, then the description on the next line; e.g.
        // name N and description D give "VN", a newline, and D.
        return "V" + versionInfo.getVersionName() + "\n" + versionInfo.getDescription();
    }
}
