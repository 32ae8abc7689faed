/*
 * Lets the user pick one picture as the cover: the gallery result is turned into a file path and
 * uploaded, and the returned URL is broadcast as a ChangedCoverEvent. Whether the event is marked
 * private comes from the launching intent, and that flag decides which screen stores the cover.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;

import io.rong.eventbus.EventBus;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.Event;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;

/**
 * Picks a picture from the gallery as the cover, uploads it and tells the lists by a
 * ChangedCoverEvent (the list that opened this screen saves it).
 */
public class ChangeCoverActivity extends BaseActivity {
    private static final int REQUEST_PICTURE = 1;
    private boolean fromPrivateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_change_cover);
        // Only PrivateMomentListActivity sets this to true, and its event handler ignores events
        // without it.
        fromPrivateList = getIntent().getBooleanExtra("change_cover_from_private_moment_list_activity", false);
        initTitleBar(R.string.rc_moment_change_cover);
        findViewById(R.id.tv_select_picture).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a result with no URI leaves the screen open
        // with nothing uploaded.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(MediaUtils.getFilePathFromContentUri(data.getData(), getContentResolver()));
        RongMomentClient.getInstance().uploadFile(file, new MomentUICallback<String>() {
            @Override
            public void onSuccessOnUiThread(String url) {
                Event.ChangedCoverEvent event = new Event.ChangedCoverEvent();
                event.isPrivateActivity = fromPrivateList;
                event.coverUrl = url;
                EventBus.getDefault().post(event);
                // The screen closes only after a successful upload; on failure it stays open so
                // another picture can be chosen.
                finish();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                SystemUtils.showMomentToast(ChangeCoverActivity.this, getString(R.string.rc_moment_change_cover_failed));
            }
        });
    }
}
