/*
 * Shows a reported feed, or one reported comment on it, in a read-only list and lets the viewer
 * delete it. onCreate reads the feed id, an optional comment id, the watermark flag and the phone
 * number from the intent, builds the views, then fetches the feed. Each successful fetch calls
 * initData, which rebuilds the adapter's model list from mFeed and sets the delete button's text
 * and state. The delete button sends a comment or feed deletion depending on whether a comment id
 * was passed, and closes the screen on success.
 */
package io.rongcloud.moment.kit.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imlib.RongIMClient;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.DetailMomentAdapter;
import io.rongcloud.moment.kit.adapter.DetailMomentAdapter.CommentModel;
import io.rongcloud.moment.kit.adapter.DetailMomentAdapter.ContentModel;
import io.rongcloud.moment.kit.adapter.DetailMomentAdapter.Model;
import io.rongcloud.moment.kit.listener.OnItemWidgetClickListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.MomentContentFrameLayout;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.WaterMark;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportMomentActivity extends BaseActivity implements OnItemWidgetClickListener {

    private static final String TAG = "ReportMomentActivity";
    /**
     * Replaced by the feed's own comment list on every initData; the empty list only serves until
     * the first load.
     */
    private List<CommentRepo> comments = new ArrayList<>();
    /**
     * Last feed returned by the server; kept when a later fetch returns null so the list can still
     * be rebuilt from it.
     */
    private FeedRepo mFeed;
    private MomentContentFrameLayout momentContentFrameLayout;
    private RecyclerView momentView;
    private String feedId;
    /**
     * Empty or absent when the whole feed was reported rather than one comment; this choice drives
     * both the deletion request and the button state.
     */
    private String commentId;
    private DetailMomentAdapter mAdapter;
    private boolean isOpenWaterMark;
    private String phoneNum;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        feedId = getIntent().getStringExtra("feed_id");
        commentId = getIntent().getStringExtra("comment_id");
        initView();
        initDataFromServer();
    }

    private void initView() {
        setContentView(R.layout.rcm_activity_report_moment);
        momentContentFrameLayout = findViewById(R.id.content);
        momentView = findViewById(R.id.rcv_feed);
        momentView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        momentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A reload is allowed only for the first drag after the list was last idle, so a drag
            // that catches a still-settling list does not refetch again.
            private boolean isFirstDrag = true;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFirstDrag = true;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Reload when a drag starts at the bottom of the list
                    if (isFirstDrag){
                        // canScrollVertically(1) is false when nothing more lies below, which
                        // includes a list whose content fits on screen.
                        boolean canScrollVertically = recyclerView.canScrollVertically(1);
                        if (!canScrollVertically){
                            initDataFromServer();
                        }
                    }
                    isFirstDrag = false;
                }
            }
        });
        mAdapter = new DetailMomentAdapter();
        // The screen is read-only, so praise and comment controls are turned off in the adapter.
        mAdapter.showImgPraiseOrComment(false);
        mAdapter.setOnItemWidgetClickListener(this);
        momentView.setAdapter(mAdapter);
        deleteButton = findViewById(R.id.btn_delete);
        // Type "1" deletes the reported comment, "0" the whole feed
        deleteButton.setOnClickListener(view -> {
                    // Both arguments come from commentId: with commentId "c9" the call is ("1",
                    // "c9"), and with no comment id it is ("0", feedId).
                    RongMomentClient.getInstance().deleteReportFeed(TextUtils.isEmpty(commentId) ? "0" : "1", TextUtils.isEmpty(commentId) ? feedId : commentId, new MomentUICallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(Boolean data) {
                            SystemUtils.showMomentToast(ReportMomentActivity.this, "删除成功");
                            finish();
                        }

                        @Override
                        public void onFailOnUiThread(MomentErrorCode e) {
                            super.onFailOnUiThread(e);
                            SystemUtils.showMomentToast(ReportMomentActivity.this, "删除评论失败");
                        }
                    });
                }
        );
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.rc_moment_detail_title));
        ImageButton imageButton = findViewById(R.id.btn_back);
        imageButton.setOnClickListener(view -> onBackPressed());
        findViewById(R.id.image_view_action).setVisibility(View.GONE);
        setMomentDetailWaterMark();
    }

    /**
     * Watermark text is the user name followed by the last four characters of the phone number, or
     * of the user id when no number is set; for example "Ann" and "13800001234" give "Ann1234",
     * and a number or id of four or fewer characters is appended whole.
     */
    private void setMomentDetailWaterMark() {
        if (isOpenWaterMark) {
            // The watermark is built only when the user info lookup returns non-null; otherwise
            // the content area keeps its plain background.
            RongMomentKit.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId(), userInfo -> {
                if (userInfo != null) {
                    WaterMark waterMark;
                    StringBuffer sb = new StringBuffer(userInfo.getName());
                    if (!TextUtils.isEmpty(phoneNum)) {
                        if (phoneNum.length() <= 4) {
                            sb.append(phoneNum);
                        } else {
                            sb.append(phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
                        }
                    } else if (userInfo.getUserId().length() <= 4) {
                        sb.append(userInfo.getUserId());
                    } else {
                        sb.append(userInfo.getUserId().substring(userInfo.getUserId().length() - 4, userInfo.getUserId().length()));
                    }
                    waterMark = new WaterMark.Builder(this)
                            .setContent(sb.toString())
                            .build();
                    // The watermark bitmap becomes the background of the content frame, so it sits
                    // behind the feed list.
                    momentContentFrameLayout.setBackground(waterMark.getBitmapDrawable());
                }
            });
        }
    }


    /**
     * A null result keeps the previously loaded feed, and the list is rebuilt from it; with none
     * loaded yet the list stays as it is.
     */
    private void initDataFromServer() {
        RongMomentClient.getInstance().getFeedFromServer(feedId, 0, new MomentUICallback<FeedRepo>() {
            @Override
            public void onSuccessOnUiThread(FeedRepo feedRepo) {
                if (feedRepo != null) {
                    mFeed = feedRepo;
                }
                // The isFinishing check keeps a late response from rebuilding the list after the
                // activity began closing, for example after a successful delete called finish
                // while a reload was pending.
                if (!isFinishing() && mFeed != null) {
                    initData();
                }
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode e) {
                super.onFailOnUiThread(e);
                // Only a missing feed gets its own toast; other errors go to the base callback
                // alone, and the list keeps whatever it showed before.
                if (e == MomentErrorCode.FEED_NOT_EXISTED) {
                    Toast.makeText(ReportMomentActivity.this, R.string.rc_moment_feed_deleted, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        List<Model> models = new ArrayList<>();
        ContentModel contentModel = new ContentModel();
        contentModel.content = mFeed.getContentBean().getText();
        contentModel.userId = mFeed.getUserId();
        contentModel.createTime = mFeed.getCreateDt();
        // Set from the comment count only.
        contentModel.hasCommentOrPraise = mFeed.getComments().size() != 0;
        List<String> urlList = new ArrayList<>();
        // Media entries whose url or thumbnail fails isLegalRemoteUrl are removed through the
        // iterator from the list getMediaData returns, and only the urls of the rest reach the
        // content model; three items where the second has a bad thumbnail give a two-url list.
        Iterator<MediaData> iterator = mFeed.getContentBean().getMediaData().iterator();
        while (iterator.hasNext()) {
            MediaData next = iterator.next();
            if (!MediaUtils.isLegalRemoteUrl(next.getUrl())) {
                iterator.remove();
            } else if (!MediaUtils.isLegalRemoteUrl(next.getThumbnail())) {
                iterator.remove();
            } else {
                urlList.add(next.getUrl());
            }
        }
        contentModel.urlList = urlList;
        models.add(contentModel);
        comments = mFeed.getComments();
        // The button state is set only on API 24 and above because stream() is used; on older
        // versions the button keeps its look from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A matching comment is checked first: found means the comment still exists and can be
            // deleted; an empty commentId means the feed itself was reported; a non-empty id that
            // is not found means the comment is gone, so the button is greyed and disabled.
            if (comments.stream().anyMatch(item -> TextUtils.equals(item.getCommentId(), commentId))) {
                deleteButton.setBackgroundColor(Color.RED);
                deleteButton.setText("删除评论");
                deleteButton.setEnabled(true);
            } else if (TextUtils.isEmpty(commentId)) {
                deleteButton.setBackgroundColor(Color.RED);
                deleteButton.setText("删除工作圈");
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setBackgroundColor(Color.parseColor("#cccccc"));
                deleteButton.setText("该评论已被删除");
                deleteButton.setEnabled(false);
            }
        }
        // Counts only the comments added below, so a single reported comment gets position 0.
        int position = 0;
        for (CommentRepo commentRepo : comments) {
            CommentModel commentModel = new CommentModel();
            // Only the reported comment is listed under the content; the feed's other comments are
            // skipped.
            if (TextUtils.equals(commentRepo.getCommentId(), commentId)) {
                commentModel.commentId = commentRepo.getCommentId();
                commentModel.content = commentRepo.getContent();
                commentModel.fromId = commentRepo.getUserId();
                commentModel.toId = commentRepo.getReplyToId();
                commentModel.createTime = commentRepo.getCreateDt();
                commentModel.position = position;
                models.add(commentModel);
                position++;
            }
        }
        // The whole model list is replaced and redrawn on each load, so a reload shows the
        // server's current state.
        mAdapter.setData(models);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These widget callbacks have no action on this screen; only onNameOrPortraitClick does
     * anything.
     */
    @Override
    public void onPopupWindowClick(PCPopupWindows pcPopupWindows) {
    }

    @Override
    public void onPraiseClick() {
    }

    @Override
    public void onCommentClick() {
    }

    @Override
    public void onFeedDeleteClick() {
    }

    @Override
    public void onCommentItemClick(int position, CommentModel commentModel) {
    }

    @Override
    public void onCommentItemLongClick(String content, String commentId, View view) {
    }

    @Override
    public void onContentLongClicked(String msg) {
    }

    @Override
    public void onNameOrPortraitClick(View v, String userId) {
        // Forwards the tap to the click listener registered on the kit; with none registered the
        // tap does nothing.
        OnMomentClickListener onMomentClickListener = RongMomentKit.getInstance().getOnMomentClick();
        if (onMomentClickListener != null) {
            onMomentClickListener.onClick(v, userId);
        }
    }

    @Override
    public void onReportClick() {
    }
}
