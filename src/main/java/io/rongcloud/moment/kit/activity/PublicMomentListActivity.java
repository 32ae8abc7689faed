/*
 * Shows the public moments feed as a RecyclerView: a header row with the cover and unread badge,
 * then one row per feed. Rows load first from the local database in pages of countDbRecord, and a
 * server page then replaces them on top refresh. Bottom refresh reads older pages from the
 * database first and falls back to the server once the database runs dry. mItemList holds the
 * rendered rows, mFeedBeanList every loaded feed, and offsetIndex the database offset; adapter
 * callbacks set mCurrentFeedPosition and reportFlag before the shared comment input opens, and
 * onSendBtnClicked reads both to choose between commenting and reporting. EventBus events and the
 * client's update observer keep rows, cover and unread counts current between onCreate and
 * onDestroy.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.Event;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.kit.adapter.viewholder.BaseFeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PublicHeaderViewHolder;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.CommentInputEditText;
import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.dialogs.BubblePopupWindow;
import io.rongcloud.moment.kit.views.dialogs.ItemListDialog;
import io.rongcloud.moment.kit.views.dialogs.NormalDialog;
import io.rongcloud.moment.lib.IUpdateMomentObserver;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.FeedBeansSection;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.MomentFrom;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈信息流界面(公开朋友圈)
 */
public class PublicMomentListActivity extends BaseMomentListActivity
        implements IUpdateMomentObserver, PublicMomentAdapter.OnItemClickListener,
        CommentInputView.OnClickListener {
    private static final String TAG = PublicMomentListActivity.class.getSimpleName();
    private PublicMomentAdapter mAdapter;
    private CommentInputView mCommentInputView;
    /**
     * Adapter position of the feed that the comment input, the popup menu or a report currently
     * targets. Draft keys and the send target are both read from it, so it has to hold the right
     * row before showCommentInputView runs.
     */
    private int mCurrentFeedPosition = 0;
    /**
     * User id of the commenter being replied to. Null means a plain comment, and onSendBtnClicked
     * turns null into an empty reply id.
     */
    private String mReplyToId;
    /**
     * Maps an adapter position to the top offset, in pixels, that its view had when the content
     * was expanded. Collapsing scrolls back to that offset and then drops the entry.
     */
    private HashMap<Integer, Integer> mExpandRecords = new HashMap<>();
    /**
     * Unsent comment text keyed by the feed id as a string. Text is saved when the input hides and
     * restored when the input shows again for the same feed.
     */
    private Map<String, String> mCommentDrafts = new HashMap<>();
    /**
     * Number of feeds asked for in each server page, both on top refresh and when paging older
     * feeds.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Copied from the server's end flag on every server page. Once true, bottomRefresh stops
     * loading and handlePublicEmptyFeed receives it to show the end state.
     */
    private boolean isReallyEnd;
    private ArrayMap<String, List<String>> praiseUserInFeed = new ArrayMap<>();//按动态记录已点赞用户，避免重复添加点赞
    /**
     * How far back from the end of mFeedBeanList to pick the anchor feed id for the next server
     * page. It starts at 1 (the last feed), grows by one each time the server says the anchor no
     * longer exists, and returns to 1 after a page succeeds.
     */
    private int retryCount = 1;
    /**
     * Set when the unread history screen is opened, so that onResume reloads from the server
     * exactly once on return.
     */
    private boolean isBackFromHistory = false;
    /**
     * Bubble popup created once in onCreate and reused for the copy/report menu of every
     * long-pressed comment.
     */
    BubblePopupWindow topWindow;
    /**
     * Id of the comment picked for reporting. onSendBtnClicked sends it as the report target when
     * reportFlag is 2.
     */
    private String commentId;
    /**
     * Any value above 0 routes the input text to publishReport instead of publishComment. Both
     * report callbacks set it back to 0.
     */
    private int reportFlag = 0; // 0 -评论 1-动态举报 2-评论举报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is placed in the window, which is
        // why it runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Makes the onEventMainThread methods below live subscribers; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Runs before initView and initData, so watermark and phone values taken from a deep link
        // are in place before anything reads them.
        handleIntent();
        initView();
        initData();
        // Observer callbacks (onCommendsUpdate, onPraisesUpdate, onUnReadMsgCountChanged) refresh
        // unread counts; the observer is removed again in onDestroy.
        RongMomentClient.getInstance().addMomentUpdateObserver(this);
        RongMomentClient.getInstance().notifyUnReadMessage();
        // isOpenWaterMark may have just been overridden by handleIntent.
        if (isOpenWaterMark) {
            setMomentListWaterMark();
        }
        topWindow = new BubblePopupWindow(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hiding also stores any typed text as a draft for the current feed, so leaving the screen
        // keeps it.
        hideCommentInputView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so later resumes do not reload again.
        if (isBackFromHistory) {
            isBackFromHistory = false;
            topRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        RongMomentClient.getInstance().removeMomentUpdateObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Only a VIEW intent that carries a data URI overrides the watermark and phone values.
        // Boolean.parseBoolean returns false when the query parameter is missing.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                isOpenWaterMark = Boolean.parseBoolean(data.getQueryParameter("is_moment_open_water_mark"));
                phoneNum = data.getQueryParameter("user_mobile_phone_num");
            }
        }
    }


    private void initView() {//初始化recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PublicMomentAdapter(mItemList, this);
        mRecyclerView.setAdapter(mAdapter);
        // Any touch on the list closes the input and forgets the reply target. Returning false
        // leaves the touch to the RecyclerView, so scrolling and clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentInputView();
                mReplyToId = null;
                return false;
            }
        });

        mCommentInputView = findViewById(R.id.comment_input);
        // The back key inside the input closes it and clears the reply target, the same as
        // touching the list.
        mCommentInputView.getEditText().setOnBackPressedListener(new CommentInputEditText.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                hideCommentInputView();
                mReplyToId = null;
                return false;
            }
        });
        mCommentInputView.setOnClickListener(this);
        mCommentInputView.setOnTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text to maxCount chars and then drops a half emoji. Example with
                // maxCount 100 and 101 chars where indices 99 and 100 form a surrogate pair:
                // deleting from 100 leaves a lone high surrogate at 99, so one more char is
                // removed, leaving 99. The edit re-enters afterTextChanged, but that pass finds
                // the length within the limit and does nothing.
                int maxCount = getResources().getInteger(R.integer.rcm_max_chars_count_comment);
                if (s.length() > maxCount) {
                    //判断截取处是否拆开了Emoji表情的代理对
                    char[] temChar = new char[2];
                    // Both chars around the cut are saved before the delete, because index
                    // maxCount is gone afterwards.
                    temChar[0] = s.charAt(maxCount - 1);
                    temChar[1] = s.charAt(maxCount);
                    s.delete(maxCount, s.length());
                    if (Character.isLowSurrogate(temChar[1]) && Character.isSurrogatePair(temChar[0], temChar[1])) {
                        s.delete(s.length() - 1, s.length());
                    }
                    String limitTip = getResources().getString(R.string.rc_moment_limit_chars_for_comment, maxCount);
                    SystemUtils.showMomentToast(PublicMomentListActivity.this, limitTip);
                }
            }
        });
        setTitleView(getResources().getString(R.string.rc_moment_name));
        // The create button opens the new-feed screen for a result tagged REQUEST_CREATE_FEED.
        setOptionView(getResources().getDrawable(R.drawable.rcm_create_feed_button_default),
                new OnImageButtonClick() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(PublicMomentListActivity.this, CreateNewFeedActivity.class);
                        startActivityForResult(intent, REQUEST_CREATE_FEED);
                    }
                });
    }


    @Override
    protected void initData() {
        // Clears the rows, restarts the database offset and adds the header, then shows the first
        // database page. topRefresh is called on both success and failure, so server data always
        // follows.
        resetFeedDataList();
        offsetIndex = 0;
        addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
        RongMomentClient.getInstance().getPublicFeedsFromDB(offsetIndex, countDbRecord, new MomentUICallback<List<FeedRepo>>() {
            @Override
            public void onSuccessOnUiThread(List<FeedRepo> feedRepoList) {
                RLog.d(TAG, "initData() - Feeds from Db - size() = "
                        + feedRepoList.size() + ", offsetIndex = " + offsetIndex);
                if (feedRepoList.size() > 0) {//还有记录，继续查询
                    // The offset moves by the requested page size countDbRecord, not by the number
                    // of rows returned.
                    offsetIndex += countDbRecord;
                    addNewFeedData(feedRepoList);
                } else {//查完了，展示final 页面
                    // An empty database goes straight to the empty/end state, using whatever
                    // isReallyEnd holds (false before any server reply).
                    handlePublicEmptyFeed(isReallyEnd);
                }
                mAdapter.notifyDataSetChanged();
                RongMomentClient.getInstance().notifyUnReadMessage();
                topRefresh();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                topRefresh();
            }
        });
    }

    @Override
    protected void topRefresh() {//下拉加载服务器数据，显示常规页面
        super.topRefresh();
        // An empty anchor id asks the server for its newest page of PAGE_SIZE feeds.
        RongMomentClient.getInstance().getPublicFeedsFromServer("",
                PAGE_SIZE, true,
                new MomentUICallback<FeedBeansSection>() {
                    @Override
                    public void onSuccessOnUiThread(FeedBeansSection section) {
                        List<FeedRepo> feedRepoList = section.getFeedBeans();
                        int size = feedRepoList.size();
                        RLog.d(TAG, "topRefresh() - Feeds from Server - size() = " + size);
                        isReallyEnd = section.isEnd();
                        // Rows are rebuilt from scratch (clear, header, server feeds), so earlier
                        // database rows do not linger. offsetIndex, the database offset used by
                        // getOldFeeds, then moves forward by the number of server feeds.
                        resetFeedDataList();
                        offsetIndex += size;
                        addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
                        addNewFeedData(feedRepoList);

                        handlePublicEmptyFeed(isReallyEnd);
                        mAdapter.notifyDataSetChanged();
                        stopLoadingAnimation();
                        // Rebuilds the per-feed liker lists from the fresh data, so duplicate
                        // checks in addPraiseLocal match what is shown.
                        initPraiseList(section.getFeedBeans());
                        // Clears the kit's pending update marker once the list is current.
                        RongMomentKit.getInstance().clearMomentUpdate();
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode errorCode) {
                        RLog.d(TAG, "getPublicFeedsFromServer - errorCode: " + errorCode);
                        stopLoadingAnimation();
                    }
                });
    }

    public void onEventMainThread(Event.UpdateFeedEvent event) {
        if (event.feed != null) {
            // Scans from the bottom and stops at the first row whose feed id matches. It swaps in
            // the new feed model, rebuilds that feed's liker list and redraws only that row.
            for (int i = mItemList.size() - 1; i >= 0; i--) {
                FeedRepo feedRepo = mItemList.get(i).getFeedBean();
                if (feedRepo != null && event.feed.getFeedId().equals(feedRepo.getFeedId())) {
                    //更新对应position的数据
                    MomentItemModel model = mItemList.get(i);
                    model.setFeedBean(event.feed);
                    initPraiseList(Collections.singletonList(event.feed));
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public void onEventMainThread(Event.DeleteFeedEvent event) {
        // Removes the first row, counted from the bottom, whose feed id matches. Rows without a
        // feed, such as the header or footer, are skipped.
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            FeedRepo feedRepo = mItemList.get(i).getFeedBean();
            if (feedRepo != null && feedRepo.getFeedId().equals(event.feedId)) {
                mItemList.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    public void onEventMainThread(Event.ChangedCoverEvent event) {
        // The header cover is updated locally in every case, whichever screen changed it.
        refreshHeaderCover(event.coverUrl);
        if (!event.isPrivateActivity) {//保证在PublicMomentActivity中修改封面时才调用API
            RongMomentClient.getInstance().setMomentCover(event.coverUrl, new MomentUICallback<String>() {
                @Override
                public void onSuccessOnUiThread(String coverUrl) {
                    RLog.d(TAG, "Modifying cover is OK");
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    SystemUtils.showMomentToast(getApplicationContext(), getResources().getString(R.string.rc_moment_change_cover_failed));
                    RLog.e(TAG, "Modifying cover is failed");
                }
            });
        }
    }


    public void onEventMainThread(UserInfo userInfo) {
        // 监听刷新用户信息，刷新缓存
        RongMomentKit.getInstance().refreshUserInfoCache(userInfo);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCoverClicked(View view) {
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(getResources().getString(R.string.rc_moment_change_cover), new ItemListDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(PublicMomentListActivity.this, ChangeCoverActivity.class);
                // false marks the change as coming from the public list rather than the private
                // one.
                intent.putExtra("change_cover_from_private_moment_list_activity", false);
                startActivity(intent);
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onPopUpWindowClicked(final PCPopupWindows popupWindows, int position) {
        // The position is stored before validation, so it is updated even for the early returns
        // below. A negative position means no row was resolved, so the list is redrawn and nothing
        // is shown.
        mCurrentFeedPosition = position;
        String userId = RongMomentClient.getInstance().getCurrentUserId();
        if (position < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        FeedRepo item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // The menu offers "cancel like" when any of the feed's likes belongs to the current user,
        // and "like" otherwise.
        List<PraiseRepo> praises = mAdapter.getItem(position).getPraises();
        //1. 判断是否赞过
        boolean isPraise = false;
        for (PraiseRepo praise : praises) {
            if (praise.getUserId().equals(userId)) {
                isPraise = true;
                break;
            }
        }
        if (isPraise) {
            popupWindows.showCancelPraise();
        } else {
            popupWindows.showPraise();
        }
    }

    @Override
    public void onContentLongClicked(String content) {
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(getResources().getString(R.string.rc_moment_copy), new ItemListDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick() {
                SystemUtils.copyToClipboard(PublicMomentListActivity.this, content);
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onCommentButtonClicked(int position) {
        // Offset 0 aligns the feed itself rather than a comment inside it. The text is cleared
        // before showCommentInputView, so a saved draft for the feed, if any, fills the box;
        // otherwise it stays empty.
        setAdjustPosition(position, 0);
        mCommentInputView.getEditText().setText("");
        showCommentInputView();
        // Resetting the flag makes the next send publish a comment, even after an earlier report
        // was started.
        reportFlag = 0;
        mCommentInputView.getEditText().setHint("实名发言，说点好听的！");
        mReplyToId = null;
    }

    @Override
    public void onCommentItemClicked(final int position, String commentId, int relativeY) {
        if (commentId == null) return;
        if (position < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (mAdapter.getItem(position) == null) return;

        // With the keyboard already up, the list shifts at once by the comment's relativeY.
        // Otherwise position and offset are recorded so the shift can happen once the keyboard
        // appears.
        if (isKeyBoardShow()) {//键盘正在展示，还需要根据偏移量调整recyclerView的位置
            adjustViewWhenKeyBoardShow(relativeY);
        } else {//还没展示，出现完成后在调整位置
            setAdjustPosition(position, relativeY);
        }
        mCurrentFeedPosition = position;
        final List<CommentRepo> comments = mAdapter.getItem(position).getComments();
        final String loginUserId = RongMomentClient.getInstance().getCurrentUserId();
        CommentRepo tempTarget = null;
        //找到评论对象并判断是否自己的评论
        for (CommentRepo comment : comments) {
            if (comment.getCommentId().equals(commentId)) {
                tempTarget = comment;
                break;
            }
        }

        // A comment by the current user opens a delete menu; anyone else's opens a reply. Deletion
        // removes the comment locally first, re-adds it when the server answers false, and only
        // logs a failure.
        if (loginUserId.equals(tempTarget.getUserId())) {//delete
            final CommentRepo finalClickedComment = tempTarget;
            ItemListDialog itemListDialog = new ItemListDialog();
            itemListDialog.addItem(getResources().getString(R.string.rc_moment_comment_delete), new ItemListDialog.OnDialogItemClickListener() {
                @Override
                public void onItemClick() {
                    removeCommentLocal(position, finalClickedComment);
                    if (position < 0) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    String feedId = mAdapter.getItem(position).getFeedId();
                    RongMomentClient.getInstance().deleteComment(feedId, commentId, new MomentUICallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(Boolean aBoolean) {
                            RLog.i(TAG, "remove comment success");
                            if (!aBoolean) {
                                addCommentLocal(position, finalClickedComment);
                            }
                        }

                        @Override
                        public void onFailOnUiThread(MomentErrorCode errorCode) {
                            RLog.i(TAG, "remove comment fail : " + errorCode.getCode());
                        }
                    });
                }
            });
            itemListDialog.show(getFragmentManager(), "");
        } else {//reply
            // The reply hint shows the cached display name of the target user, or the raw user id
            // when no name is cached.
            mReplyToId = tempTarget.getUserId();
            showCommentInputView();
            String hintInfo = getResources().getString(R.string.rc_reply);
            String colon = getResources().getString(R.string.rc_reply_colon);
            UserInfo userInfoFromCache = RongMomentKit.getInstance().getUserInfoFromCache(tempTarget.getUserId());
            if (userInfoFromCache == null) {
                mCommentInputView.getEditText().setHint(hintInfo + tempTarget.getUserId() + colon + " 实名发言，切勿违法！");
            } else {
                mCommentInputView.getEditText().setHint(hintInfo + userInfoFromCache.getName() + colon + " 实名发言，切勿违法！");
            }
        }

    }

    @Override
    public void onCommentItemLongClicked(final String content, String commentId, View view, int position) {
        if (commentId == null) return;
        mCurrentFeedPosition = position;
        // The popup view is inflated on each long press. Copy puts the comment text on the
        // clipboard. Report sets flag 2, keeps the comment id and opens the input for the report
        // reason.
        View contentView = LayoutInflater.from(this).inflate(R.layout.rcm_item_pop_comment, null);
        contentView.findViewById(R.id.tv_comment_copy).setOnClickListener(v -> {
            topWindow.dismiss();
            SystemUtils.copyToClipboard(this, content);
            SystemUtils.showMomentToast(this, "已复制成功");
        });
        contentView.findViewById(R.id.tv_comment_report).setOnClickListener(v -> {
            topWindow.dismiss();
            reportFlag = 2;
            this.commentId = commentId;
            setAdjustPosition(position, 0);
            showCommentInputView();
            mCommentInputView.getEditText().setHint( "实名举报，说出您的原因～");
            mReplyToId = null;
        });
        topWindow.setBubbleView(contentView);
        topWindow.show(view);
    }

    @Override
    public void onPraiseButtonClicked(final int position) {
        if (position < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        final String loginUserId = RongMomentClient.getInstance().getCurrentUserId();

        //1. 判断是否赞过
        boolean isPraise = false;
        PraiseRepo removePraise = null;
        for (PraiseRepo praise : mAdapter.getItem(position).getPraises()) {
            if (praise.getUserId().equals(loginUserId)) {
                isPraise = true;
                removePraise = praise;
                break;
            }
        }

        if (isPraise) {//已点赞，需要取消
            String feedId = mAdapter.getItem(position).getFeedId();
            String likeId = removePraise.getLikeId();
            final PraiseRepo finalRemovePraise = removePraise;
            // The like is removed locally only after the server confirms the cancel; a failure is
            // only logged.
            RongMomentClient.getInstance().cancelLike(feedId, likeId, new MomentUICallback<Boolean>() {
                @Override
                public void onSuccessOnUiThread(Boolean aBoolean) {
                    RLog.i(TAG, "remove praise success");
                    removePraiseLocal(position, finalRemovePraise);
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    RLog.i(TAG, "remove praise fail : " + errorCode.getCode());
                }
            });
        } else {//未点赞，需要点赞
            PraiseReq praiseReq = new PraiseReq();
            praiseReq.setFeedId(mAdapter.getItem(position).getFeedId());

            // The new like is added locally only once the server returns it. addPraiseLocal skips
            // it if that user is already recorded. Only the deleted-feed and no-authority errors
            // show a toast.
            RongMomentClient.getInstance().publishLike(praiseReq, new MomentUICallback<PraiseRepo>() {
                @Override
                public void onSuccessOnUiThread(PraiseRepo praiseRepo) {
                    RLog.i(TAG, "praise success : " + praiseRepo);
                    addPraiseLocal(position, praiseRepo);
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    RLog.i(TAG, "praise fail : " + errorCode.getCode());
                    if (errorCode == MomentErrorCode.DELETED_FEED) {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this, getResources().getString(R.string.rc_moment_feed_deleted));
                    } else if (errorCode == MomentErrorCode.NO_AUTHORITY) {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this,
                                getResources().getString(R.string.rc_moment_feed_noauth));
                    }
                }
            });
        }
    }

    @Override
    public void onNameOrPortraitClicked(View view, String userId) {
        // Closes the input (saving its draft), then hands the tap to the app-registered click
        // listener, if any.
        hideCommentInputView();
        OnMomentClickListener onMomentClick = RongMomentKit.getInstance().getOnMomentClick();
        if (onMomentClick != null) {
            onMomentClick.onClick(view, userId);
        }
    }

    @Override
    public void onHeaderPortraitClick() {
        try {
            // The user-detail screen is looked up by class name at run time, so this module needs
            // no compile-time reference to it. If the class is absent, only a stack trace is
            // printed. Watermark and phone values are passed on.
            Class<?> activityClazz = Class.forName("cn.edu.calvedex.nahang.ui.contact.UserDetailActivity");
            Intent intent = new Intent(this, activityClazz);
            intent.putExtra("from_moment", true);
            intent.putExtra("USER_ID", RongMomentClient.getInstance().getCurrentUserId());
            intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
            intent.putExtra("user_mobile_phone_num", phoneNum);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReportClicked(int position) {
        // Flag 1 makes the next send a report against the feed at mCurrentFeedPosition.
        reportFlag = 1;
        setAdjustPosition(position, 0);
        mCommentInputView.getEditText().setText("");
        showCommentInputView();
        mCommentInputView.getEditText().setHint( "实名举报，说出您的原因～");
        mReplyToId = null;
    }

    @Override
    public void onContentExpandClick(int position, boolean isExpanded) {
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        if (isExpanded) {//展开 获取现在距离顶部高度
            // Expanding records the row's current top. Collapsing scrolls that row back to it.
            // Example: expanded with top at 120 px; after collapse, scrollToPositionWithOffset
            // puts the row's top at 120 px again.
            int y = linearLayoutManager.findViewByPosition(position).getTop();
            mExpandRecords.put(position, y);
        } else {
            if (mExpandRecords != null && mExpandRecords.containsKey(position)) {
                linearLayoutManager.scrollToPositionWithOffset(position, mExpandRecords.get(position));
                mExpandRecords.remove(position);
            }
        }
    }

    @Override
    public void onContainerItemClicked(int position, int imageIndex, String containerUrl) {
        // Collects the URLs of all the feed's media in order, and imageIndex picks which one opens
        // first in the viewer.
        final List<MediaData> mediaDataList = mItemList.get(position).getFeedBean().getContentBean().getMediaData();
        ArrayList<String> urls = new ArrayList<>();
        for (MediaData mediaData : mediaDataList) {
            urls.add(mediaData.getUrl());
        }
        Intent intent = new Intent(this, ScanPicturesActivity.class);
        intent.putStringArrayListExtra("image_uri_all", urls);
        intent.putExtra("image_uri_current", urls.get(imageIndex));
        startActivity(intent);
        hideCommentInputView();
    }

    @Override
    public void onSendBtnClicked(String content) {
        final CommentRepo comment = new CommentRepo();
        comment.setContent(content);
        // Flags 0 and 1 target the feed and use comment type 0. Flag 2 targets the stored comment
        // id and uses type 1.
        if (reportFlag == 1 || reportFlag == 0) {
            comment.setFeedId(mAdapter.getItem(mCurrentFeedPosition).getFeedId());
        } else {
            comment.setCommentId(commentId);
        }
        comment.setUserId(RongMomentClient.getInstance().getCurrentUserId());
        comment.setReplyToId(mReplyToId == null ? "" : mReplyToId);
        if (reportFlag == 1 || reportFlag == 0) {
            comment.setCommentType(0);
        } else {
            comment.setCommentType(1);
        }

        // The input still holds the sent text here, so hiding stores it as a draft. The draft
        // removals below discard it again.
        hideCommentInputView();

        // A report removes the draft only after the server answers. Success and failure both reset
        // reportFlag, and the failure toast depends on the error.
        if (reportFlag > 0) {
            RongMomentClient.getInstance().publishReport(comment, new MomentUICallback<CommentIdRepo>() {
                @Override
                public void onSuccessOnUiThread(CommentIdRepo commentIdRepo) {
                    SystemUtils.showMomentToast(PublicMomentListActivity.this, "举报成功");
                    String draftKey = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
                    mCommentDrafts.remove(draftKey);
                    mAdapter.notifyDataSetChanged();
                    reportFlag = 0;
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    reportFlag = 0;
                    String draftKey = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
                    mCommentDrafts.remove(draftKey);
                    mAdapter.notifyDataSetChanged();
                    if (errorCode == MomentErrorCode.NO_AUTHORITY) {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this,
                                getResources().getString(R.string.rc_moment_feed_noauth));
                    } else if (errorCode == MomentErrorCode.REPEATED_REPORT) {
                        Toast.makeText(PublicMomentListActivity.this, "请勿重复举报", Toast.LENGTH_SHORT).show();
                    } else {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this, "网络错误！");
                    }
                }
            });
        } else {
            // A comment is shown at once, before the server confirms it. On failure it is removed
            // again from the row captured in feedPosition.
            addCommentLocal(mCurrentFeedPosition, comment);
            //清除草稿
            String draftKey = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
            mCommentDrafts.remove(draftKey);
            mAdapter.notifyDataSetChanged();
            // A local copy of the position, so a later tap that moves mCurrentFeedPosition cannot
            // redirect the rollback.
            final int feedPosition = this.mCurrentFeedPosition;

            RongMomentClient.getInstance().publishComment(comment, new MomentUICallback<CommentIdRepo>() {
                @Override
                public void onSuccessOnUiThread(CommentIdRepo commentIdRepo) {
                    RLog.i(TAG, "comment success : " + commentIdRepo);
                    // The server's id is written into the local comment object, so that object
                    // carries a real id for later actions.
                    comment.setCommentId(commentIdRepo.getCommentId());
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    RLog.i(TAG, "comment fail : " + errorCode.getCode());
                    removeCommentLocal(feedPosition, comment);
                    if (errorCode == MomentErrorCode.DELETED_FEED) {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this, getResources().getString(R.string.rc_moment_feed_deleted));
                    } else if (errorCode == MomentErrorCode.NO_AUTHORITY) {
                        SystemUtils.showMomentToast(PublicMomentListActivity.this,
                                getResources().getString(R.string.rc_moment_feed_noauth));
                    }
                }
            });
        }
    }

    @Override
    public void onDeleteFeedClicked(int position) {
        showConfirmDialog(position);
    }

    @Override
    public void onMessageUnReadClicked(int unReadMessageCount) {
        RLog.i(TAG, "onMessageUnReadClicked()");
        Intent intent = new Intent();
        intent.putExtra("history_message_count", unReadMessageCount);
        intent.putExtra("intent_key_from_act", 1);
        intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
        intent.putExtra("user_mobile_phone_num", phoneNum);
        intent.putExtra("moment_from", MomentFrom.UNREAD_MESSAGE.getFrom());
        intent.setClass(PublicMomentListActivity.this, MomentHistoryMsgActivity.class);
        startActivity(intent);
        // Set after launching so onResume reloads the feed when the history screen closes.
        isBackFromHistory = true;
    }

    @Override
    public void onUnReadMsgCountChanged(String fromUserId, int circleUnReadMsgCount) {
        // The header is always adapter position 0, and its badge updates only while its view
        // holder is bound.
        PublicHeaderViewHolder holder = (PublicHeaderViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            holder.showUnReadMsg(fromUserId, circleUnReadMsgCount);
            RLog.i(TAG, "onUnReadMsgCountChanged() - creatorId:" + fromUserId + " count:" + circleUnReadMsgCount);
        }
        // The feed row last interacted with also shows the count, when its holder is bound and is
        // a feed holder.
        if (mCurrentFeedPosition != 0) {//当前更新数据不在头部
            RecyclerView.ViewHolder feedViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentFeedPosition);
            if (feedViewHolder != null && (feedViewHolder instanceof BaseFeedViewHolder)) {
                BaseFeedViewHolder feedHolder = (BaseFeedViewHolder) feedViewHolder;
                feedHolder.updateUnReadMsgCount(circleUnReadMsgCount);
            }
        }
    }


    @Override
    public void onCommendsUpdate(CommentRepo commendBO) {
        // Fetches the total unread count again and reports it along with the commenter's id. A
        // failure is not handled here.
        RongMomentClient.getInstance().getUnreadCount(new MomentUICallback<UnreadCountRepo>() {
            @Override
            public void onSuccessOnUiThread(UnreadCountRepo unreadCountRepo) {
                int unReadCount = unreadCountRepo.getCount();
                onUnReadMsgCountChanged(commendBO.getUserId(), unReadCount);
            }
        });
    }

    @Override
    public void onPraisesUpdate(PraiseRepo praiseBO) {
        // Same as for comments, with the liker's id as the source user.
        RongMomentClient.getInstance().getUnreadCount(new MomentUICallback<UnreadCountRepo>() {
            @Override
            public void onSuccessOnUiThread(UnreadCountRepo unreadCountRepo) {
                int unReadCount = unreadCountRepo.getCount();
                onUnReadMsgCountChanged(praiseBO.getUserId(), unReadCount);
            }
        });
    }

    @Override
    public void onMomentUpdate(String imageUrl) {

    }

    @Override
    protected void bottomRefresh() {//继续查询DB
        // Does nothing while a footer is already showing (a load in progress) or after the server
        // reported the end.
        if (mItemList.get(mItemList.size() - 1).getItemType() == ItemType.TYPE_FOOTER_COVER.getType() || isReallyEnd) {
            return;
        }

        addFooterItem();
        // Posting delays the insert notice until the RecyclerView is outside a layout or scroll
        // pass, where adapter change notices are refused.
        mRecyclerView.post(() -> {
            mAdapter.notifyItemInserted(mItemList.size() - 1);
        });
        getOldFeeds();
    }

    private void getOldFeeds() {
        // Reads the next database page first; only an empty result goes to the server, anchored on
        // a feed already loaded.
        RongMomentClient.getInstance().getPublicFeedsFromDB(offsetIndex, countDbRecord, new MomentUICallback<List<FeedRepo>>() {
            @Override
            public void onSuccessOnUiThread(List<FeedRepo> feedRepoList) {
                RLog.d(TAG, "bottomRefresh() - Feeds from Db - size() = " + feedRepoList.size() + ", offsetIndex = " + offsetIndex);
                if (feedRepoList.size() > 0) {//查询新消息，组装消息，刷新adapter
                    offsetIndex += countDbRecord;
                    updateBottomData(feedRepoList);
                } else {//查询DB没数据了，查询服务器消息
                    String lastId;
                    // Example: 45 loaded feeds and retryCount 1 anchor on index 44, the last one.
                    // After one FEED_NOT_EXISTED answer, retryCount 2 anchors on index 43. If the
                    // count would go below 0, the anchor is empty.
                    if (mFeedBeanList != null && !mFeedBeanList.isEmpty() && (mFeedBeanList.size() - retryCount) >= 0) {
                        lastId = mFeedBeanList.get(mFeedBeanList.size() - retryCount).getFeedId();
                    } else {
                        lastId = "";
                    }
                    RongMomentClient.getInstance().getPublicFeedsFromServer(lastId, PAGE_SIZE,
                            false, new MomentUICallback<FeedBeansSection>() {
                                @Override
                                public void onSuccessOnUiThread(FeedBeansSection section) {
                                    List<FeedRepo> feedRepoList = section.getFeedBeans();
                                    int size = feedRepoList.size();
                                    RLog.d(TAG, "bottomRefresh() - Feeds from Server - size() = " + size);
                                    isReallyEnd = section.isEnd();
                                    offsetIndex += size;
                                    updateBottomData(section.getFeedBeans());
                                    retryCount = 1;
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode errorCode) {
                                    RLog.d(TAG, "getPublicFeedsFromServer - errorCode: " + errorCode);
                                    // The failure path calls updateBottomData with null, which
                                    // schedules footer removal. A missing anchor also starts
                                    // another attempt with an earlier feed.
                                    updateBottomData(null);
                                    if (errorCode.getCode() == MomentErrorCode.FEED_NOT_EXISTED.getCode()) {//lastId对应的动态不存在时，改用更早的一条重试
                                        retryCount++;
                                        getOldFeeds();
                                    }
                                }
                            });

                }
            }
        });
    }

    private void updateBottomData(List<FeedRepo> feedBeans) {
        // With nothing new, the footer stays visible for 2000 ms and is then removed, and the end
        // state is refreshed. The Handler binds to the calling thread's looper, which is the UI
        // thread here.
        if (feedBeans == null || feedBeans.size() == 0) {
            RLog.d(TAG, "updateBottomItemsData() - feedBeans.size() = 0");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int lastIndex = mItemList.size() - 1;
                    if (mItemList.get(lastIndex).getItemType() == ItemType.TYPE_FOOTER_COVER.getType()) {
                        mItemList.remove(lastIndex);
                    }
                    handlePublicEmptyFeed(isReallyEnd);
                    mAdapter.notifyDataSetChanged();
                }
            }, 2000);
            return;
        }
        int lastIndex = mItemList.size() - 1;
        MomentItemModel model = mItemList.get(lastIndex);
        final int itemType = model.getItemType();
        RLog.d(TAG, "updateBottomData() - the FeedType of last item is " + itemType);
        // New feeds are appended only when the footer is the last row; otherwise this call adds
        // nothing. Example: header + 20 feeds + footer = 22 rows; removing the footer leaves
        // realLastIndex 20, and 15 new rows are inserted at 21 through 35.
        if (itemType == ItemType.TYPE_FOOTER_COVER.getType()) {
            mItemList.remove(lastIndex);
            mAdapter.notifyItemRemoved(lastIndex);
            int realLastIndex = mItemList.size() - 1;
            // A trailing empty placeholder is removed too, so the new feeds are not placed below
            // it.
            if (mItemList.get(realLastIndex).getItemType() == ItemType.TYPE_EMPTY.getType()) {
                mItemList.remove(realLastIndex);
                mAdapter.notifyItemRemoved(realLastIndex);
                realLastIndex = mItemList.size() - 1;
            }
            int addNum = addNewFeedData(feedBeans);
            initPraiseList(feedBeans);
            mAdapter.notifyItemRangeInserted(realLastIndex + 1, addNum);
            handlePublicEmptyFeed(isReallyEnd);
        }
    }

    private void showCommentInputView() {
        // No feed at the current position means there is nothing to comment on, so the input stays
        // hidden.
        if (mAdapter.getItem(mCurrentFeedPosition) == null) return;

        mCommentInputView.setVisibility(View.VISIBLE);
        CommentInputEditText edt = mCommentInputView.getEditText();
        String draftKey = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
        String draftValue = mCommentDrafts.get(draftKey);
        // A saved draft replaces the current text, and the cursor moves to its end.
        if (draftValue != null) {
            edt.setText(draftValue);
            edt.setSelection(edt.length());
        }
        // The soft keyboard is raised only when the emoji panel is hidden, so the keyboard does
        // not open over the panel.
        if (mCommentInputView.getEmojiViewVisibility() == View.GONE) {//不是表情的点击事件触发的
            SystemUtils.showSoftKeyboard(this, edt);
        }
    }

    private void hideCommentInputView() {
        CommentInputEditText edt = mCommentInputView.getEditText();
        FeedRepo clickedItem = mAdapter.getItem(mCurrentFeedPosition);
        // Non-empty text is saved as the feed's draft before the box is cleared. Empty text leaves
        // any earlier draft alone.
        if (clickedItem != null && !TextUtils.isEmpty(edt.getText().toString())) {
            String draftKey = "" + clickedItem.getFeedId();
            mCommentDrafts.put(draftKey, edt.getText().toString());
        }
        mCommentInputView.setVisibility(View.GONE);
        edt.setText("");
        SystemUtils.hideSoftKeyboard(this, edt);
    }

    private void showConfirmDialog(int position) {
        NormalDialog dialog = new NormalDialog();
        final String deleteOption = getResources().getString(R.string.rc_moment_feed_delete_for_sures);
        final String option0 = getResources().getString(R.string.rc_moment_comment_delete);
        dialog.showNormalDialog(PublicMomentListActivity.this, deleteOption,
                getResources().getString(R.string.rc_moment_cancel), option0, true, new NormalDialog.DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // Only confirming the dialog starts the deletion; cancelling does nothing.
                        deleteFeed(position);
                    }
                });
    }

    private synchronized void updateFeedBeanComments(CommentRepo commendBO) {
        String feedId = commendBO.getFeedId();
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getFeedBean() != null && feedId.equals(mItemList.get(i).getFeedBean().getFeedId())) {
                mItemList.get(i).getFeedBean().getComments().add(commendBO);
                BaseFeedViewHolder targetHolder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (targetHolder != null) {
                    targetHolder.updateCommentAndPraise();
                }
            }
        }

    }

    private synchronized void updateFeedBeanPraises(PraiseRepo praiseBO) {
        String feedId = praiseBO.getFeedId();
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getFeedBean() != null && feedId.equals(mItemList.get(i).getFeedBean().getFeedId())) {
                FeedRepo feedRepo = mItemList.get(i).getFeedBean();
                List<String> praiseUsers = praiseUserInFeed.get(feedRepo.getFeedId());
                if (praiseUsers == null) {
                    praiseUsers = new ArrayList<>();
                    praiseUserInFeed.put(feedRepo.getFeedId(), praiseUsers);
                }
                if (!praiseUsers.contains(praiseBO.getUserId())) {
                    feedRepo.getPraises().add(praiseBO);
                    praiseUsers.add(praiseBO.getUserId());
                }
                BaseFeedViewHolder targetHolder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (targetHolder != null) {
                    targetHolder.updateCommentAndPraise();
                }
            }
        }
    }


    private void addCommentLocal(int position, CommentRepo data) {
        // Appends to the feed's comment list. The bound holder redraws at once, and a full refresh
        // follows for unbound rows.
        mAdapter.getItem(position).getComments().add(data);
        BaseFeedViewHolder holder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.updateCommentAndPraise();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void addPraiseLocal(int position, PraiseRepo praise) {
        FeedRepo mFeedRepo = mAdapter.getItem(position);
        // The liker list is created on first use. A user already in it is not added a second time,
        // so repeated like answers cannot duplicate a like.
        List<String> praiseUsers = praiseUserInFeed.get(mFeedRepo.getFeedId());
        if (praiseUsers == null) {
            praiseUsers = new ArrayList<>();
            praiseUserInFeed.put(mFeedRepo.getFeedId(), praiseUsers);
        }
        if (!praiseUsers.contains(praise.getUserId())) {
            mAdapter.getItem(position).getPraises().add(praise);
            praiseUsers.add(praise.getUserId());
        }

        BaseFeedViewHolder holder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.updateCommentAndPraise();
        }
    }

    private void initPraiseList(List<FeedRepo> feedBeans) {
        // Replaces each feed's liker list with the user ids of the likes it holds now.
        for (FeedRepo feedRepo : feedBeans) {
            List<String> praiseUsers = new ArrayList<>();
            for (PraiseRepo praiseRepo : feedRepo.getPraises()) {
                praiseUsers.add(praiseRepo.getUserId());
            }
            praiseUserInFeed.put(feedRepo.getFeedId(), praiseUsers);
        }
    }

    private void removeCommentLocal(final int position, CommentRepo clickedComment) {
        // Removes the given comment object from the feed's list, then redraws the bound holder if
        // there is one.
        mItemList.get(position).getFeedBean().getComments().remove(clickedComment);
        BaseFeedViewHolder holder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.updateCommentAndPraise();
        }
    }

    private void removePraiseLocal(final int position, PraiseRepo clickedPraise) {
        FeedRepo mFeedRepo = mItemList.get(position).getFeedBean();
        // The like is removed only when its user is recorded as a liker of this feed, keeping the
        // list and praiseUserInFeed in step.
        List<String> praiseUsers = praiseUserInFeed.get(mFeedRepo.getFeedId());
        if (praiseUsers == null) {
            praiseUsers = new ArrayList<>();
            praiseUserInFeed.put(mFeedRepo.getFeedId(), praiseUsers);
        }
        if (praiseUsers.contains(clickedPraise.getUserId())) {
            mItemList.get(position).getFeedBean().getPraises().remove(clickedPraise);
            praiseUsers.remove(clickedPraise.getUserId());
        }

        BaseFeedViewHolder holder = (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.updateCommentAndPraise();
        }
    }

    private void deleteFeed(final int position) {
        // The row is switched to TYPE_DELETE before the request. A false result sets it back to
        // its feed's type and shows the failure toast.
        mItemList.get(position).setItemType(ItemType.TYPE_DELETE.getType());
        mAdapter.notifyItemChanged(position);
        RongMomentClient.getInstance().deleteFeed(mItemList.get(position).getFeedBean().getFeedId(),
                new MomentUICallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean aBoolean) {
                        if (!aBoolean) {
                            mItemList.get(position).setItemType(mItemList.get(position).getFeedBean().getFeedType());
                            mAdapter.notifyItemChanged(position);
                            SystemUtils.showMomentToast(PublicMomentListActivity.this,
                                    getResources().getString(R.string.rc_moment_feed_delete_failed));
                        }
                    }
                });
    }


    private int addNewFeedData(List<FeedRepo> feedBeans) {
        int length = 0;
        // Every feed goes into mFeedBeanList, but feeds with status 1 get no row. The return value
        // is the number of rows added. Example: 20 feeds, 2 of them with status 1, add 20 to
        // mFeedBeanList, add 18 rows and return 18, which updateBottomData uses as the insert
        // count.
        mFeedBeanList.addAll(feedBeans);
        for (FeedRepo feedRepo : feedBeans) {
            if (feedRepo.getStatus() == 1) {//删除消息
                continue;
            }
            mItemList.add(new MomentItemModel(feedRepo, feedRepo.getFeedType(), false));
            length++;
        }
        return length;
    }

    @Override
    protected void resetFeedDataList() {
        super.resetFeedDataList();
        // The null check covers a call made before initView has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addHeaderItem(String userId) {
        // The argument is ignored; the header is always built for the current user. The cover
        // arrives later through its own request and is then written into the header.
        super.addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
        RongMomentClient.getInstance().getMomentCover(RongMomentClient.getInstance().getCurrentUserId(), new MomentUICallback<String>() {
            @Override
            public void onSuccessOnUiThread(String coverUrl) {
                refreshHeaderCover(coverUrl);
            }
        });
    }

    private void handlePublicEmptyFeed(boolean isReallyEnd) {
        int lastIndex = mItemList.size() - 1;
        MomentItemModel lastModel = mItemList.get(lastIndex);
        final int itemType = lastModel.getItemType();
        int index = 0;
        // Makes every row's divider visible, and redraws only the rows whose state actually
        // changed.
        for (MomentItemModel item : mItemList) {
            if (!item.isShowDivider()) {
                item.setDividerVisible(true);
                mAdapter.notifyItemChanged(index);
            }
            index++;
        }

        // A text, image, video or text-and-image feed as the last row loses its divider, because
        // nothing follows it.
        if (itemType == ItemType.TYPE_TEXT.getType() || itemType == ItemType.TYPE_IMAGE.getType() ||
                itemType == ItemType.TYPE_VIDEO.getType() || itemType == ItemType.TYPE_TEXT_AND_IMAGE.getType()) {
            lastModel.setDividerVisible(false);
            mAdapter.notifyItemChanged(lastIndex);
        }
        handleEmptyFeed(isReallyEnd);
    }


}
