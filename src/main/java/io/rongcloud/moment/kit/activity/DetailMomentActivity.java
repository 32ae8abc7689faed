/*
 * Shows one moment in detail. It loads the feed named by the intent's feed id from the server and
 * flattens it into adapter rows: the content, then a praise row, then one row per comment. Taps on
 * those rows drive praising, commenting, replying, deleting, copying and reporting. mFeed is the
 * shared local copy: handlers change its praise and comment lists in place and then either rebuild
 * the rows with initData or patch the adapter directly. mReplyToId and reportFlag are set by the
 * click handlers and decide what onSendBtnClicked sends. On back, the current feed is posted on
 * the EventBus.
 */
package io.rongcloud.moment.kit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.Event;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.DetailMomentAdapter;
import io.rongcloud.moment.kit.listener.OnItemWidgetClickListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.kit.views.CommentInputEditText;
import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.MomentContentFrameLayout;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.TagGroup;
import io.rongcloud.moment.kit.views.WaterMark;
import io.rongcloud.moment.kit.views.dialogs.BubblePopupWindow;
import io.rongcloud.moment.kit.views.dialogs.ItemListDialog;
import io.rongcloud.moment.kit.views.dialogs.NormalDialog;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the adapter's widget-click listener and as the comment box's send listener,
 * so all row and input actions come back to the handlers below.
 */
public class DetailMomentActivity extends BaseActivity
        implements OnItemWidgetClickListener, CommentInputView.OnClickListener {
    private static final String TAG = DetailMomentActivity.class.getSimpleName();
    /**
     * Null until the first successful fetch. Praise and comment handlers add to and remove from
     * its lists directly, so initData rebuilds and the back-press event both see those changes.
     */
    private FeedRepo mFeed;
    /**
     * Read from the intent before the first fetch, and reused by every reload triggered by
     * dragging at the bottom of the list.
     */
    private String feedId;

    /**
     * Adapter position the comment box relates to. onExpand and onCommentClick set it to the last
     * row; a tap on another user's comment sets it to that row.
     */
    private int mCurrentPosition;
    /**
     * User id of the comment author being replied to. Null means a plain comment; onSendBtnClicked
     * sends it as an empty string in that case. A list touch, the edit text's back key and
     * onCommentClick clear it.
     */
    private String mReplyToId = null;
    private RecyclerView momentView;
    private DetailMomentAdapter mAdapter;
    private CommentInputView commentInputView;
    /**
     * Comes from the intent and is read once, when setMomentDetailWaterMark runs during initView.
     */
    private boolean isOpenWaterMark;
    /**
     * Optional phone number from the intent. When present, its last four characters go into the
     * watermark instead of the user id's.
     */
    private String phoneNum;
    private MomentContentFrameLayout momentContentFrameLayout;
    /**
     * A single bubble popup used for every comment long press; its content view is replaced each
     * time before it is shown.
     */
    private BubblePopupWindow topWindow;
    //举报内容 1 feed, 2 评论
    private int reportFlag = 0;
    /**
     * Id of the comment being reported. onSendBtnClicked reads it only when reportFlag is 2.
     */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because setMomentDetailWaterMark, called from
        // initView, needs isOpenWaterMark and phoneNum, and initDataFromServer needs feedId.
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        feedId = getIntent().getStringExtra("feed_id");
        initView();
        initDataFromServer();
    }

    private void initView() {
        setContentView(R.layout.rcm_activity_detail_moment);
        momentContentFrameLayout = findViewById(R.id.content);
        // A tap on the empty content area only hides the keyboard; the reply mode stays as it is.
        momentContentFrameLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemUtils.hideSoftKeyboard(
                                DetailMomentActivity.this, commentInputView.getEditText());
                    }
                });
        momentView = findViewById(R.id.rcv_feed);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(DetailMomentActivity.this, LinearLayoutManager.VERTICAL, false);
        momentView.setLayoutManager(layoutManager);
        // Any touch on the list hides the keyboard and returns the input to plain-comment mode by
        // restoring the default hint and clearing the reply target. Returning false leaves the
        // touch for the RecyclerView to handle as a scroll or click.
        momentView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        SystemUtils.hideSoftKeyboard(
                                DetailMomentActivity.this, commentInputView.getEditText());
                        String hintText = getResources().getString(R.string.rc_moment_comment);
                        commentInputView.getEditText().setHint(hintText);
                        DetailMomentActivity.this.mReplyToId = null;
                        return false;
                    }
                });

        momentView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    // Limits reloads to one per gesture. It is cleared on the first dragging state
                    // and set again only when scrolling goes idle.
                    private boolean isFirstDrag = true;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(
                            RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isFirstDrag = true;
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            // canScrollVertically(1) is false when the list is already at its
                            // bottom, so dragging there re-fetches the whole feed. This is how new
                            // comments and praises appear on a pull-up.
                            if (isFirstDrag && !recyclerView.canScrollVertically(1)) {
                                initDataFromServer();
                            }
                            isFirstDrag = false;
                        }
                    }
                });
        mAdapter = new DetailMomentAdapter();
        // Passes true to the adapter's showImgPraiseOrComment before it is attached.
        mAdapter.showImgPraiseOrComment(true);
        mAdapter.setOnItemWidgetClickListener(this);
        momentView.setAdapter(mAdapter);
        commentInputView = findViewById(R.id.civ_input_comment);
        commentInputView.setOnExpandListener(
                new CommentInputView.OnExpandListener() {
                    public void onExpand(boolean isShow) {
                        // Whenever the input opens or closes, the list jumps to its last row so
                        // the newest comments stay in view.
                        mCurrentPosition = mAdapter.getItemCount() - 1;
                        momentView.scrollToPosition(mCurrentPosition);
                        // When isShow is true the list's shift is undone. Otherwise the gap
                        // between the list's bottom and the input's top is measured on screen. For
                        // example, a list bottom at 1800 and an input top at 1200 give an offset
                        // of -600, so the list moves up 600 px. A zero or positive offset leaves
                        // the translation unchanged.
                        if (isShow) {
                            momentView.setTranslationY(0);
                            return;
                        }
                        int momentViewLoc[] = {0, 0};
                        momentView.getLocationOnScreen(momentViewLoc);
                        int momentViewBtm = momentViewLoc[1] + momentView.getHeight();
                        int commentTop[] = {0, 0};
                        commentInputView.getLocationOnScreen(commentTop);
                        int offset = commentTop[1] - momentViewBtm;
                        if (offset < 0) {
                            momentView.setTranslationY(offset);
                        }
                    }
                });
        commentInputView.setOnClickListener(this);
        commentInputView
                .getEditText()
                .setOnBackPressedListener(
                        new CommentInputEditText.OnBackPressedListener() {
                            // The back key inside the edit text resets the hint and clears the
                            // reply target, the same as touching the list.
                            public boolean onBackPressed() {
                                String hintText = getResources().getString(R.string.rc_moment_comment);
                                commentInputView.getEditText().setHint(hintText);
                                DetailMomentActivity.this.mReplyToId = null;
                                return false;
                            }
                        });
        // The default hint is set at start-up; several handlers restore this same hint when they
        // leave reply mode.
        String hintText = getResources().getString(R.string.rc_moment_comment);
        commentInputView.getEditText().setHint(hintText);

        TextView title = findViewById(R.id.title);
        String titleText = getResources().getString(R.string.rc_moment_detail_title);
        title.setText(titleText);
        ImageButton back = findViewById(R.id.btn_back);
        back.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        DetailMomentActivity.this.onBackPressed();
                    }
                });
        // The header's action button is hidden on this screen.
        findViewById(R.id.image_view_action).setVisibility(View.GONE);

        // Runs after momentContentFrameLayout is found, because the asynchronous callback sets
        // that layout's background.
        setMomentDetailWaterMark();
        topWindow = new BubblePopupWindow(this);
    }

    /**
     * Builds the watermark text from the current user's name plus a short suffix: the last four
     * characters of phoneNum when it was passed in, otherwise the last four of the user id. Values
     * of four characters or fewer are appended whole. For example, a phone number ending in 1234
     * gives the name followed by 1234, and a two-digit id gives the name followed by both digits.
     */
    private void setMomentDetailWaterMark() {
        if (isOpenWaterMark) {
            RongMomentKit.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId(), new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo info) {
                    // With no user info returned, no watermark is set.
                    if (info != null) {
                        StringBuffer sbName = new StringBuffer(info.getName());
                        if (!TextUtils.isEmpty(phoneNum)) //判断是否传入了用户手机号码自定义字段
                        {
                            if (phoneNum.length() <= 4) {
                                sbName.append(phoneNum);
                            } else {
                                sbName.append(phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
                            }

                        } else {
                            if (info.getUserId().length() <= 4) {
                                sbName.append(info.getUserId());
                            } else {
                                sbName.append(info.getUserId().substring(info.getUserId().length() - 4, info.getUserId().length()));
                            }
                        }

                        WaterMark waterMark = new WaterMark.Builder(DetailMomentActivity.this)
                                .setContent(sbName.toString())
                                .build();
                        // The watermark becomes the background of the content frame, so it is
                        // drawn behind the list.
                        momentContentFrameLayout.setBackground(waterMark.getBitmapDrawable());
                    }

                }
            });

        }
    }

    /**
     * Used both for the first load and for the pull-up reload. A null result keeps the previously
     * loaded feed, and with none loaded yet the rows stay as they are.
     */
    private void initDataFromServer() {
        // Each call re-fetches the complete feed and rebuilds every row; pull-up reloads use this
        // same path.
        RongMomentClient.getInstance()
                .getFeedFromServer(
                        feedId,
                        0,
                        new MomentUICallback<FeedRepo>() {
                            @Override
                            public void onSuccessOnUiThread(FeedRepo feedBean) {
                                if (feedBean != null) {
                                    mFeed = feedBean;
                                }

                                // isFinishing stops a late response from rebuilding rows on a
                                // closing activity. The mFeed check covers a null first result.
                                if (!isFinishing() && mFeed != null) {
                                    initData();
                                }
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errCode) {
                                super.onFailOnUiThread(errCode);
                                // Beyond the base handling, only a missing feed shows a toast; the
                                // screen stays open and keeps whatever rows it already shows.
                                if (errCode == MomentErrorCode.FEED_NOT_EXISTED) {
                                    Toast.makeText(
                                            DetailMomentActivity.this,
                                            R.string.rc_moment_feed_deleted,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
    }

    /**
     * Rebuilds every row from mFeed in a fixed order: the content row at adapter position 0, then
     * the praise row at position 1 only when there are praises, then one row per comment.
     * onPraiseClick relies on the praise row being at position 1 when it exists.
     */
    private void initData() {
        List<DetailMomentAdapter.Model> mData = new ArrayList<>();
        DetailMomentAdapter.Model model = new DetailMomentAdapter.ContentModel();
        ((DetailMomentAdapter.ContentModel) model).content = mFeed.getContentBean().getText();
        ((DetailMomentAdapter.ContentModel) model).userId = mFeed.getUserId();
        ((DetailMomentAdapter.ContentModel) model).createTime = mFeed.getCreateDt();
        ((DetailMomentAdapter.ContentModel) model).hasCommentOrPraise = mFeed.getComments().size() != 0;
        List<String> urlList = new ArrayList<>();
        // Media items whose url or thumbnail fails isLegalRemoteUrl are removed through the
        // iterator from mFeed's own media list, so later rebuilds start from the filtered list.
        // Both checks must pass before an item's url is shown. For example, with three items where
        // the second has a bad thumbnail, urlList gets two urls and the media list shrinks to two.
        Iterator<MediaData> mediaDataIterator = mFeed.getContentBean().getMediaData().iterator();
        while (mediaDataIterator.hasNext()) {
            MediaData mediaData = mediaDataIterator.next();
            if (!MediaUtils.isLegalRemoteUrl(mediaData.getUrl())) {
                mediaDataIterator.remove();
                continue;
            }
            if (!MediaUtils.isLegalRemoteUrl(mediaData.getThumbnail())) {
                mediaDataIterator.remove();
                continue;
            }
            urlList.add(mediaData.getUrl());
        }
        ((DetailMomentAdapter.ContentModel) model).urlList = urlList;
        mData.add(model);
        model = new DetailMomentAdapter.PraiseModel();
        List<CommentRepo> commentList = mFeed.getComments();
        List<PraiseRepo> praiseList = mFeed.getPraises();
        List<String> userIds = new ArrayList<>();

        for (PraiseRepo p : praiseList) {
            userIds.add(p.getUserId());
        }
        // With no praises the praise row is left out, so comments start at adapter position 1
        // instead of 2.
        if (userIds.size() > 0) {
            ((DetailMomentAdapter.PraiseModel) model).userIds = userIds;
            mData.add(model);
        }


        // i is the comment's index in mFeed's comment list, not its adapter position.
        int i = 0;
        for (CommentRepo c : commentList) {
            model = new DetailMomentAdapter.CommentModel();
            ((DetailMomentAdapter.CommentModel) model).commentId = (c.getCommentId());
            ((DetailMomentAdapter.CommentModel) model).content = (c.getContent());
            ((DetailMomentAdapter.CommentModel) model).fromId = (c.getUserId());
            ((DetailMomentAdapter.CommentModel) model).toId = (c.getReplyToId());
            ((DetailMomentAdapter.CommentModel) model).createTime = (c.getCreateDt());
            ((DetailMomentAdapter.CommentModel) model).position = (i);
            mData.add(model);
            i++;
        }
        // The whole row list is replaced and then fully refreshed, so no row state from before
        // survives a rebuild.
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Scans the praises in order for the first one by userId. Its index is written to index[0]
     * only when the array has room, so callers pass new int[0] when they don't need it. Returns
     * null if that user has not praised.
     */
    private PraiseRepo getPraise(String userId, int[] index) {
        int i = 0;
        for (PraiseRepo p : mFeed.getPraises()) {
            if (p.getUserId().equals(userId)) {
                if (index.length > 0) {
                    index[0] = i;
                }
                return p;
            }
            i++;
        }
        return null;
    }

    public void onNameOrPortraitClick(
            View view, String userId) {
        // The click is passed on only when a global moment click listener has been registered;
        // otherwise nothing happens.
        OnMomentClickListener onMomentClick = RongMomentKit.getInstance().getOnMomentClick();
        if (onMomentClick != null) {
            onMomentClick.onClick(view, userId);
        }
    }

    public void onPraiseClick() {
        String currentUserId = RongMomentClient.getInstance().getCurrentUserId();
        List<PraiseRepo> praiseList = mFeed.getPraises();
        // RecyclerView returns null here when position 1 is not laid out. That, or a non-praise
        // holder, sends the code down the first branch.
        DetailMomentAdapter.BaseViewHolder holder =
                (DetailMomentAdapter.BaseViewHolder) momentView.findViewHolderForAdapterPosition(1);
        if (holder == null || !(holder instanceof DetailMomentAdapter.PraiseViewHolder)) {
            // No praise row in use, so a like is published and, on success, added to mFeed before
            // a full rebuild, which creates the praise row.
            PraiseReq req = new PraiseReq();
            req.setFeedId(mFeed.getFeedId());
            RongMomentClient.getInstance()
                    .publishLike(
                            req,
                            new MomentUICallback<PraiseRepo>() {
                                @Override
                                public void onSuccessOnUiThread(PraiseRepo praiseRepo) {
                                    RLog.i(TAG, "praise success : " + praiseRepo);
                                    mFeed.getPraises().add(praiseRepo);
                                    initData();
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode errCode) {
                                    RLog.i(TAG, "praise fail : " + errCode.getCode());
                                    if (errCode == MomentErrorCode.DELETED_FEED) {
                                        // 动态已经被删除
                                    }
                                }
                            });
        } else {
            View itemView = ((DetailMomentAdapter.PraiseViewHolder) holder).itemView;
            TagGroup tgPraise = itemView.findViewById(R.id.tg_praise);
            int index[] = new int[1];
            // The current user's praise, if any, is looked up in mFeed; the index written to the
            // array is not used afterwards.
            PraiseRepo p = getPraise(currentUserId, index);
            // One avatar means the current user's praise is the only one. After a successful
            // cancel the adapter drops the whole praise row with removeAllPraise instead of
            // rebuilding.
            if (p != null && tgPraise.getChildCount() == 1) {
                String feedId = mFeed.getFeedId();
                String likeId = p.getLikeId();
                RongMomentClient.getInstance()
                        .cancelLike(
                                feedId,
                                likeId,
                                new MomentUICallback<Boolean>() {
                                    @Override
                                    public void onSuccessOnUiThread(Boolean aBoolean) {
                                        RLog.i(TAG, "remove praise success");
                                        mAdapter.removeAllPraise();
                                        mFeed.getPraises().remove(p);
                                    }

                                    @Override
                                    public void onFailOnUiThread(MomentErrorCode errCode) {
                                        RLog.i(TAG, "remove praise fail : " + errCode.getCode());
                                    }
                                });
            } else if (p != null && tgPraise.getChildCount() > 1) {
                String feedId = mFeed.getFeedId();
                String likeId = p.getLikeId();
                RongMomentClient.getInstance()
                        .cancelLike(
                                feedId,
                                likeId,
                                new MomentUICallback<Boolean>() {
                                    @Override
                                    public void onSuccessOnUiThread(Boolean aBoolean) {
                                        RLog.i(TAG, "remove praise success 1");
                                        mFeed.getPraises().remove(p);
                                        initData();
                                    }

                                    @Override
                                    public void onFailOnUiThread(MomentErrorCode errCode) {
                                        RLog.i(TAG, "remove praise fail : " + errCode.getCode());
                                    }
                                });
            } else {
                // No praise by the current user yet, so their avatar view is built before the
                // request. It is loaded from the cache or, if missing, shows the default portrait
                // until the asynchronous lookup returns.
                AsyncImageView imageView = new AsyncImageView(DetailMomentActivity.this);
                imageView.setRadius((int) getResources().getDimension(R.dimen.moment_dimens_size_2));
                UserInfo userInfo =
                        RongMomentKit.getInstance().getUserInfoFromCache(currentUserId);
                if (userInfo == null) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.rcm_default_portrait));
                    RongMomentKit.getInstance().getUserInfo(currentUserId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo info) {
                            if (info != null) {
                                imageView.displayImage(info.getPortraitUri().toString());
                            }
                        }
                    });
                } else {
                    imageView.displayImage(userInfo.getPortraitUri().toString());
                }
                // Tags the new avatar view with the current user id.
                imageView.setTag(currentUserId);
                PraiseReq req = new PraiseReq();
                req.setFeedId(mFeed.getFeedId());
                RongMomentClient.getInstance()
                        .publishLike(
                                req,
                                new MomentUICallback<PraiseRepo>() {
                                    @Override
                                    public void onSuccessOnUiThread(PraiseRepo praiseRepo) {
                                        RLog.i(TAG, "praise success : " + praiseRepo);
                                        // On success the avatar is added straight to the existing
                                        // tag group without a rebuild. praiseList is mFeed's own
                                        // praise list, so the model stays in step with the view.
                                        tgPraise.add(imageView);
                                        tgPraise.requestLayout();
                                        praiseList.add(praiseRepo);
                                    }

                                    @Override
                                    public void onFailOnUiThread(MomentErrorCode errCode) {
                                        RLog.i(TAG, "praise fail : " + errCode.getCode());
                                        if (errCode == MomentErrorCode.DELETED_FEED) {
                                            // 动态已经被删除
                                        }
                                    }
                                });
            }
        }
    }

    /**
     * Starts a fresh comment on the feed: clears any reply target, report mode and typed text,
     * restores the default hint and points at the last row before opening the keyboard.
     */
    public void onCommentClick() {
        mReplyToId = null;
        reportFlag = 0;
        String hintText = getResources().getString(R.string.rc_moment_comment);
        commentInputView.getEditText().setHint(hintText);
        commentInputView.getEditText().setText("");
        mCurrentPosition = mAdapter.getItemCount() - 1;
        SystemUtils.showSoftKeyboard(this, commentInputView.getEditText());
    }

    public void onFeedDeleteClick() {
        NormalDialog dialog = new NormalDialog();
        String titleStr = getResources().getString(R.string.rc_moment_feed_delete_for_sures);
        String okStr = getResources().getString(R.string.rc_moment_comment_delete);

        // Shows a confirm dialog with a cancel label and a delete label; only the OK callback
        // deletes anything.
        dialog.showNormalDialog(
                DetailMomentActivity.this,
                titleStr,
                getResources().getString(R.string.rc_moment_cancel),
                okStr,
                true,
                new NormalDialog.DialogCallback() {
                    @Override
                    public void onOkClick() {
                        RongMomentClient.getInstance()
                                .deleteFeed(
                                        mFeed.getFeedId(),
                                        new MomentUICallback<Boolean>() {
                                            // After the server confirms the delete, a
                                            // DeleteFeedEvent carrying the feed id is posted and
                                            // the screen closes. A failure gets only the base
                                            // handling and the screen stays open.
                                            @Override
                                            public void onSuccessOnUiThread(Boolean s) {
                                                Event.DeleteFeedEvent event = new Event.DeleteFeedEvent();
                                                event.feedId = mFeed.getFeedId();
                                                EventBus.getDefault().post(event);
                                                finish();
                                            }

                                            @Override
                                            public void onFailOnUiThread(MomentErrorCode errCode) {
                                                super.onFailOnUiThread(errCode);
                                            }
                                        });
                    }
                });
    }

    /**
     * A tap on someone else's comment starts a reply to its author and leaves report mode. A tap
     * on your own comment offers only a delete item.
     */
    public void onCommentItemClick(int position, DetailMomentAdapter.CommentModel model) {
        // A comment written by someone else starts a reply; a comment by the current user goes to
        // the delete branch.
        if (!RongMomentClient.getInstance().getCurrentUserId().equals(model.fromId)) {
            mCurrentPosition = position;
            mReplyToId = model.fromId;
            reportFlag = 0;
            SystemUtils.showSoftKeyboard(this, commentInputView.getEditText());
            // The hint is the reply prefix, then the author's cached name (or their raw id when
            // they are not cached), then the colon string.
            String replayToName = getResources().getString(R.string.rc_reply);
            String colonStr = getResources().getString(R.string.rc_reply_colon);
            UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(model.fromId);
            if (userInfo != null) {
                commentInputView.getEditText().setHint(replayToName + userInfo.getName() + colonStr);
            } else {
                commentInputView.getEditText().setHint(replayToName + model.fromId + colonStr);
            }
        } else {
            ItemListDialog dialog = new ItemListDialog();
            dialog.addItem(
                    getResources().getString(R.string.rc_moment_comment_delete),
                    new ItemListDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick() {
                            // The delete is optimistic. The row is removed from the adapter and
                            // the matching comment from mFeed before the server call. The
                            // comment's list index is kept so that a failure can put both back
                            // where they were. When no comment matches, the index falls back to 0.
                            DetailMomentAdapter.Model deletedModel = mAdapter.remove(position);
                            List<CommentRepo> comments = mFeed.getComments();
                            CommentRepo deletedComment = null;
                            int index = 0;
                            for (CommentRepo comment : comments) {
                                if (comment.getCommentId() == model.commentId) {
                                    deletedComment = comment;
                                    break;
                                }
                                index++;
                            }
                            if (deletedComment == null) {
                                index = 0;
                            }
                            comments.remove(deletedComment);
                            // Effectively final copies so the callback can restore the comment at
                            // its old index.
                            int finalDeletedPosition = index;
                            CommentRepo finalDeletedComment = deletedComment;
                            RongMomentClient.getInstance()
                                    .deleteComment(
                                            mFeed.getFeedId(),
                                            model.commentId,
                                            new MomentUICallback<Boolean>() {
                                                // Success needs no further work, because the row and
                                                // the comment were already removed.
                                                @Override
                                                public void onSuccessOnUiThread(Boolean s) {
                                                }

                                                @Override
                                                public void onFailOnUiThread(MomentErrorCode errCode) {
                                                    // Undoes the optimistic delete: the row goes back at
                                                    // its old adapter position and the comment at its
                                                    // old list index.
                                                    mAdapter.add(position, deletedModel);
                                                    comments.add(finalDeletedPosition, finalDeletedComment);
                                                }
                                            });
                        }
                    });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Puts the input into feed-report mode: the flag becomes 1, the typed text is cleared and a
     * report prompt hint is shown.
     */
    public void onReportClick() {
        reportFlag = 1;
        commentInputView.getEditText().setText("");
        commentInputView.getEditText().setHint("实名举报，说出您的原因~");
        SystemUtils.showSoftKeyboard(this, commentInputView.getEditText());
    }

    public void onCommentItemLongClick(String text, String commentId, View view) {
        // Without a comment id there is nothing to report, so no popup is shown.
        if (commentId == null) {
            return;
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.rcm_item_pop_comment, null);
        // Copy closes the popup, puts the comment text on the clipboard and shows a short
        // confirmation toast.
        popView.findViewById(R.id.tv_comment_copy).setOnClickListener((v) -> {
            topWindow.dismiss();
            SystemUtils.copyToClipboard(DetailMomentActivity.this, text);
            SystemUtils.showMomentToast(DetailMomentActivity.this, "已复制成功");
        });
        // Report switches to comment-report mode and remembers this comment's id for
        // onSendBtnClicked. It clears the reply target so the report is not sent as a reply.
        popView.findViewById(R.id.tv_comment_report).setOnClickListener((v) -> {
            topWindow.dismiss();
            //实名举报
            reportFlag = 2;
            this.commentId = commentId;
            commentInputView.getEditText().setHint("实名举报，说出您的原因～");
            SystemUtils.showSoftKeyboard(DetailMomentActivity.this, commentInputView.getEditText());
            mReplyToId = null;

        });

        // The reused popup gets the newly inflated content and is anchored to the long-pressed
        // view.
        topWindow.setBubbleView(popView);
        topWindow.show(view);
    }

    public void onContentLongClicked(String text) {
        // Long-pressing the feed text offers a single copy item that puts the whole text on the
        // clipboard.
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_copy),
                new ItemListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick() {
                        SystemUtils.copyToClipboard(DetailMomentActivity.this, text);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    public void onPopupWindowClick(PCPopupWindows window) {
        // The current user's praise decides whether the popup offers praise or cancel praise. The
        // empty array tells getPraise not to report an index.
        PraiseRepo p = getPraise(RongMomentClient.getInstance().getCurrentUserId(), new int[0]);
        if (p == null) {
            window.showPraise();
        } else {
            window.showCancelPraise();
        }
    }

    /**
     * Clears the input and hides the keyboard first, then builds one CommentRepo whose fields
     * depend on reportFlag. Any nonzero flag sends it as a report and returns early. Otherwise it
     * is published as a comment, and the list and mFeed are updated only once the server returns
     * an id.
     */
    public void onSendBtnClicked(String content) {
        CommentInputEditText editText = commentInputView.getEditText();
        editText.setText("");
        SystemUtils.hideSoftKeyboard(this, editText);
        String currentUserId = RongMomentClient.getInstance().getCurrentUserId();
        CommentRepo comment = new CommentRepo();

        // Flags 0 and 1 give comment type 0 and carry the feed id; flag 2 gives type 1 and carries
        // the reported comment's id instead of a feed id.
        if (reportFlag == 1 || reportFlag == 0) {
            comment.setCommentType(0);
        } else {
            comment.setCommentType(1);
        }
        comment.setUserId(currentUserId);
        if (reportFlag == 1 || reportFlag == 0) {
            comment.setFeedId(mFeed.getFeedId());
        } else {
            comment.setCommentId(this.commentId);
        }
        comment.setContent(content);
        comment.setCreateDt(System.currentTimeMillis());
        // With no reply target the reply id is sent as an empty string, not null.
        comment.setReplyToId(this.mReplyToId != null ? this.mReplyToId : "");

        if (reportFlag > 0) {
            //举报
            RongMomentClient.getInstance().publishReport(comment, new MomentUICallback<CommentIdRepo>() {
                @Override
                public void onSuccessOnUiThread(CommentIdRepo commentIdRepo) {
                    SystemUtils.showMomentToast(DetailMomentActivity.this, "举报成功");
                    // The flag goes back to 0 on success and on failure, so the next send is an
                    // ordinary comment.
                    reportFlag = 0;
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errCode) {
                    super.onFailOnUiThread(errCode);
                    reportFlag = 0;
                    // No authority and repeated report get their own messages; any other error
                    // shows a generic network-error toast.
                    if (errCode == MomentErrorCode.NO_AUTHORITY) {
                        SystemUtils.showMomentToast(DetailMomentActivity.this, getResources().getString(R.string.rc_moment_feed_noauth));
                    } else if (errCode == MomentErrorCode.REPEATED_REPORT) {
                        Toast.makeText(DetailMomentActivity.this, "请勿重复举报", Toast.LENGTH_SHORT).show();
                    } else {
                        SystemUtils.showMomentToast(DetailMomentActivity.this, "网络错误！");
                    }

                }
            });
            return;
        }
        // The row model is built before the request, but its commentId is filled in only after the
        // server returns one.
        DetailMomentAdapter.CommentModel commentModel = new DetailMomentAdapter.CommentModel();
        commentModel.content = comment.getContent();
        commentModel.fromId = comment.getUserId();
        commentModel.toId = comment.getReplyToId();
        commentModel.createTime = comment.getCreateDt();
        RongMomentClient.getInstance()
                .publishComment(
                        comment,
                        new MomentUICallback<CommentIdRepo>() {
                            @Override
                            public void onSuccessOnUiThread(CommentIdRepo commentIdRepo) {
                                // On success the row is added, the comment is appended to mFeed,
                                // any upward shift from onExpand is undone and the list scrolls to
                                // the new last row. The adapter holds the same model object, so
                                // setting commentId afterwards still reaches that row.
                                mAdapter.addComment(commentModel);
                                mFeed.getComments().add(comment);
                                momentView.setTranslationY(0);
                                momentView.scrollToPosition(mAdapter.getItemCount() - 1);
                                commentModel.commentId = commentIdRepo.getCommentId();
                                comment.setCommentId(commentIdRepo.getCommentId());
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errCode) {
                                // A deleted feed shows a toast; other errors call removeComment on
                                // the adapter and remove the comment from mFeed's list.
                                if (errCode == MomentErrorCode.FEED_NOT_EXISTED) {
                                    // 动态已经被删除
                                    Toast.makeText(
                                            DetailMomentActivity.this,
                                            R.string.rc_moment_feed_deleted,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    mAdapter.removeComment(commentModel);
                                    mFeed.getComments().remove(comment);
                                }
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        // Posts the current mFeed, with any praise and comment changes made on this screen, before
        // the normal back handling. It is null when no fetch ever succeeded.
        Event.UpdateFeedEvent event = new Event.UpdateFeedEvent();
        event.feed = mFeed;
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }
}
