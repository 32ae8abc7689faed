/*
 * Shows a public service account's details. The first lookup fills the title, name, portrait and
 * description. A second, server fetch only replaces the stored info without redrawing.
 * openPublicService opens the stored home page in an in-app webview, or closes the screen when
 * there is none.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.imkit.widget.AsyncImageView;

public class PublicServiceChatDetailActivity extends ChatDetailActivity {

    private AsyncImageView portraitImageView;
    private TextView userNameTextView;
    private TextView tvDetail;
    private BaseActivity.ActionBar actionBar;
    private PublicServiceInfo publicServiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_public_service_chat_detail);
        userNameTextView = findViewById(R.id.tv_user_name);
        portraitImageView = findViewById(R.id.userPortrait);
        tvDetail = findViewById(R.id.tv_detail);
        // The clear-chat row is hidden for this conversation type.
        findViewById(R.id.clearChatMessage).setVisibility(View.GONE);

        PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo info) {
                if (info != null) {
                    publicServiceInfo = info;
                    // Uses the action bar stored by onCreateActionBar, so that must have run
                    // before this callback arrives.
                    actionBar.setOptionVisible(View.INVISIBLE);
                    actionBar.setMiddleTitle(publicServiceInfo.getName());
                    userNameTextView.setText(publicServiceInfo.getName());
                    // A non-empty URL is parsed and loaded; otherwise the avatar is built from id
                    // and name with the default portrait drawable.
                    if (publicServiceInfo.getPortraitUrl() != null && !TextUtils.isEmpty(publicServiceInfo.getPortraitUrl())) {
                        portraitImageView.setAvatar(Uri.parse(publicServiceInfo.getPortraitUrl()));
                    } else {
                        portraitImageView.setAvatar(publicServiceInfo.getId(), publicServiceInfo.getName(), R.drawable.rc_default_portrait);
                    }
                    tvDetail.setText(publicServiceInfo.getDescription());
                }
            }
        });
        // The server result only overwrites publicServiceInfo, and a failure leaves the earlier
        // value in place. Whichever callback runs last decides which home page openPublicService
        // uses.
        PublicServiceTask.getInstance().getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
            @Override
            public void onSuccess(PublicServiceInfo info) {
                if (info != null) {
                    publicServiceInfo = info;
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {

            }
        });
        initCommonView();
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Kept so the asynchronous info callback can set the title and option visibility later.
        this.actionBar = actionBar;
    }

    public void openPublicService(View v) {
        // With no info yet, or an empty home page URL, the screen simply closes.
        if (publicServiceInfo == null || TextUtils.isEmpty(publicServiceInfo.getHomePageUrl())) {
            finish();
            return;
        }
        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
        // setPackage limits the webview action to handlers inside this app.
        intent.setPackage(v.getContext().getPackageName());
        intent.putExtra("url", publicServiceInfo.getHomePageUrl());
        v.getContext().startActivity(intent);
    }

}
