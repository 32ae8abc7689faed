/*
 * Collects the text and picked pictures of a new feed and publishes it. Each gallery pick appends
 * a file path to picturePaths, and the grid is reloaded from the whole list. publish picks the
 * feed type from what is filled in, fetches the organisation ids from the kit, then sends the text
 * and picture paths to the client. Only success returns RESULT_OK, which the list screens use to
 * refresh.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.kit.views.NineGridImageView;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.PublishFeedData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new feed: text and up to nine pictures from the gallery, published to the
 * organisations the app names. Answers RESULT_OK once the feed is published.
 */
public class CreateNewFeedActivity extends BaseActivity {
    private static final int REQUEST_PICTURE = 1;
    private static final int MAX_PICTURES = 9;
    /**
     * File paths in pick order; they are shown in the grid and passed to publishFeed with the
     * feed.
     */
    private final List<String> picturePaths = new ArrayList<>();
    private EditText contentView;
    private NineGridImageView picturesView;
    private View publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_create_feed);
        initTitleBar(R.string.rc_moment_create_title);
        contentView = findViewById(R.id.et_content);
        picturesView = findViewById(R.id.niv_pictures);
        picturesView.setAdapter(new NineGridImageView.Adapter() {
            @Override
            protected ImageView getImageView() {
                return new AsyncImageView(CreateNewFeedActivity.this);
            }

            @Override
            protected void onDisplay(ImageView imageView, int position, String url) {
                ((AsyncImageView) imageView).displayImage(url);
            }

            @Override
            protected void onItemClick(ImageView imageView, int position, String url) {
            }
        });
        findViewById(R.id.tv_add_picture).setOnClickListener(v -> {
            // The limit is checked before the picker opens, so this button adds at most nine
            // paths.
            if (picturePaths.size() >= MAX_PICTURES) {
                SystemUtils.showMomentToast(this, getString(R.string.rc_moment_max_pictures, MAX_PICTURES));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        });
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(v -> publish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The grid takes URI strings, so each path is converted with Uri.fromFile, and the
            // whole list is reloaded rather than just the new picture.
            picturePaths.add(MediaUtils.getFilePathFromContentUri(data.getData(), getContentResolver()));
            List<String> uris = new ArrayList<>();
            for (String path : picturePaths) {
                uris.add(Uri.fromFile(new File(path)).toString());
            }
            picturesView.load(uris);
        }
    }

    private void publish() {
        String text = contentView.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty; a feed needs text or at
        // least one picture.
        if (text.isEmpty() && picturePaths.isEmpty()) {
            SystemUtils.showMomentToast(this, getString(R.string.rc_moment_feed_empty));
            return;
        }
        PublishFeedData data = new PublishFeedData();
        data.setContent(text);
        // No pictures gives TEXT, pictures without text give IMAGE, and both give TEXT_AND_IMAGE.
        data.setType((picturePaths.isEmpty() ? FeedType.TYPE_TEXT
                : text.isEmpty() ? FeedType.TYPE_IMAGE : FeedType.TYPE_TEXT_AND_IMAGE).getValue());
        // The button stays disabled until the request ends, so repeated taps cannot publish the
        // same feed twice; a failure re-enables it.
        publishButton.setEnabled(false);
        // The organisation ids arrive asynchronously and must be set before publishFeed, so the
        // request is sent from inside this callback.
        RongMomentKit.getInstance().getDeptList(orgIds -> {
            data.setOrgIds(orgIds);
            RongMomentClient.getInstance().publishFeed(data, picturePaths, new MomentUICallback<FeedRepo>() {
                @Override
                public void onSuccessOnUiThread(FeedRepo feed) {
                    // RESULT_OK reaches BaseMomentListActivity.onActivityResult under
                    // REQUEST_CREATE_FEED, which scrolls to the top and refreshes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    publishButton.setEnabled(true);
                    SystemUtils.showMomentToast(CreateNewFeedActivity.this, getString(R.string.rc_moment_publish_failed));
                }
            });
        });
    }
}
