/*
 * Shared list screen for moments: subclasses fill mItemList and mFeedBeanList, set the adapter and
 * override topRefresh and bottomRefresh, while this class wires the gestures that call them. Rows
 * are MomentItemModel entries, with a header at index 0, then feed rows, then optionally a footer
 * or an empty note at the end. It also keeps a tapped row above the soft keyboard.
 * setAdjustPosition marks the row, a layout listener notices the keyboard appearing, and
 * adjustViewWhenKeyBoardShow scrolls once and then clears the mark.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.views.WaterMark;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the moments lists: the title bar, the list with its header, loading footer and empty
 * note, the comment input, and the refreshes. Pulling down at the top of the list refreshes it;
 * coming to rest at its end loads older feeds. The list is refreshed when a new feed was published.
 */
public abstract class BaseMomentListActivity extends BaseActivity {
    /**
     * Request code of the new-feed screen; onActivityResult refreshes the list when that screen
     * returns RESULT_OK.
     */
    protected static final int REQUEST_CREATE_FEED = 2;
    protected RecyclerView mRecyclerView;
    /**
     * Rows shown by the adapter, in display order; mFeedBeanList keeps only the feeds, so
     * subclasses can read the last loaded feed from it.
     */
    protected List<MomentItemModel> mItemList = new ArrayList<>();
    protected List<FeedRepo> mFeedBeanList = new ArrayList<>();
    /** How many cached feeds the list holds, where the next page from the device's cache starts. */
    protected int offsetIndex = 0;
    protected int countDbRecord = 20;
    protected boolean isOpenWaterMark;
    protected String phoneNum;
    private MomentHeaderModel headerModel;
    private View loadingView;
    private View commentInputView;
    /**
     * NO_POSITION means no row is waiting to be kept above the keyboard.
     */
    private int adjustPosition = RecyclerView.NO_POSITION;
    private int adjustRelativeY;
    /**
     * Keyboard state from the previous layout pass, so the scroll runs only when it changes from
     * hidden to shown.
     */
    private boolean keyBoardShown;

    public interface OnImageButtonClick {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_moment_list);
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        mRecyclerView = findViewById(R.id.rcv_moment);
        loadingView = findViewById(R.id.pb_loading);
        commentInputView = findViewById(R.id.comment_input);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Being idle and unable to scroll further down means the list came to rest at its
                // end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    bottomRefresh();
                }
            }
        });
        // This is 60 dp in pixels; at density 3 it is 180 px of downward drag.
        final float pullDistance = 60 * getResources().getDisplayMetrics().density;
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                // A pull counts only if the finger lifts more than pullDistance below where it
                // went down, and the list is already at its top.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > pullDistance
                        && !recyclerView.canScrollVertically(-1)) {
                    topRefresh();
                }
                // Returning false never takes the gesture, so the list still scrolls and its rows
                // still get taps as usual.
                return false;
            }
        });
        View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            boolean shown = isKeyBoardShow();
            // The decor view's layout listener fires on every layout; acting only on the
            // hidden-to-shown edge stops one keyboard appearance from scrolling twice.
            if (shown && !keyBoardShown && adjustPosition >= 0) {
                adjustViewWhenKeyBoardShow(adjustRelativeY);
            }
            keyBoardShown = shown;
        });
    }

    protected abstract void initData();

    /** Shows the loading mark; the subclass fetches the newest feeds. */
    protected void topRefresh() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void bottomRefresh() {
    }

    protected void stopLoadingAnimation() {
        loadingView.setVisibility(View.GONE);
    }

    protected void resetFeedDataList() {
        // Clears both lists and the cache offset together so the next load starts from nothing;
        // the caller must notify the adapter.
        mItemList.clear();
        mFeedBeanList.clear();
        offsetIndex = 0;
    }

    /** Puts the header of the user's list first; its cover is kept for the same user. */
    protected void addHeaderItem(String userId) {
        if (headerModel == null || !TextUtils.equals(headerModel.getUserId(), userId)) {
            headerModel = new MomentHeaderModel(userId);
        }
        MomentItemModel header = new MomentItemModel(null, ItemType.TYPE_HEADER.getType(), false);
        header.setHeaderModel(headerModel);
        // The header is inserted at index 0, which refreshHeaderCover relies on when it notifies
        // row 0; the adapter is not notified here.
        mItemList.add(0, header);
    }

    protected void refreshHeaderCover(String coverUrl) {
        if (headerModel != null) {
            headerModel.setCoverUrl(coverUrl);
            // Notifying only once an adapter is set and a row exists avoids announcing a change to
            // a list that has no rows.
            if (mRecyclerView.getAdapter() != null && !mItemList.isEmpty()) {
                mRecyclerView.getAdapter().notifyItemChanged(0);
            }
        }
    }

    /** Once the server has no more feeds, a list without any feed shows the empty note. */
    protected void handleEmptyFeed(boolean isReallyEnd) {
        for (MomentItemModel item : mItemList) {
            // A feed row or an existing empty note ends the check, so the note is never added
            // twice; the header alone does not stop it.
            if (item.getFeedBean() != null || item.getItemType() == ItemType.TYPE_EMPTY.getType()) {
                return;
            }
        }
        if (isReallyEnd) {
            mItemList.add(new MomentItemModel(null, ItemType.TYPE_EMPTY.getType(), false));
            mRecyclerView.getAdapter().notifyItemInserted(mItemList.size() - 1);
        }
    }

    protected void addFooterItem() {
        mItemList.add(new MomentItemModel(null, ItemType.TYPE_FOOTER_COVER.getType(), false));
    }

    /** Marks the row (and the offset of the tapped part in it) to keep above the keyboard. */
    protected void setAdjustPosition(int position, int relativeY) {
        adjustPosition = position;
        adjustRelativeY = relativeY;
    }

    protected boolean isKeyBoardShow() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard counts as shown when the part of the window hidden below the visible frame
        // exceeds a quarter of the window height: with height 2000 and visible bottom 1200, 800 >
        // 500.
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    /** Scrolls the marked row so that its tapped part sits just above the comment input. */
    protected void adjustViewWhenKeyBoardShow(int relativeY) {
        View row = mRecyclerView.getLayoutManager() == null ? null
                : mRecyclerView.getLayoutManager().findViewByPosition(adjustPosition);
        if (row != null) {
            // The target is the tapped offset within the row, or the row's bottom when no positive
            // offset was given.
            int bottom = row.getTop() + (relativeY > 0 ? relativeY : row.getHeight());
            // Example: row top 300 with offset 150 gives 450; input top 1000 minus list top 100
            // gives 900, so scrollBy(0, -450) moves the row down until that point meets the input.
            mRecyclerView.scrollBy(0, bottom - (commentInputView.getTop() - mRecyclerView.getTop()));
        }
        // The mark is cleared even when the row is off screen, so each mark scrolls at most once.
        adjustPosition = RecyclerView.NO_POSITION;
    }

    protected void setTitleView(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    protected void setOptionView(Drawable drawable, final OnImageButtonClick onClick) {
        ImageButton option = findViewById(R.id.image_view_action);
        option.setVisibility(View.VISIBLE);
        option.setImageDrawable(drawable);
        option.setOnClickListener(v -> onClick.onClick());
    }

    /** Tiles the list with my name and the last four digits of my phone (or of my user id). */
    protected void setMomentListWaterMark() {
        RongMomentKit.getInstance().getUserInfo(RongMomentClient.getInstance().getCurrentUserId(), info -> {
            if (info == null) {
                return;
            }
            String tail = TextUtils.isEmpty(phoneNum) ? info.getUserId() : phoneNum;
            // Keeps the last four characters, or the whole value when it is shorter: "u1234567"
            // gives "4567", while "u12" stays "u12".
            String content = info.getName() + tail.substring(Math.max(0, tail.length() - 4));
            findViewById(R.id.content).setBackground(new WaterMark.Builder(this).setContent(content).build().getBitmapDrawable());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_FEED && resultCode == RESULT_OK) {
            // Scrolling to the top first makes the refreshed newest feeds visible.
            mRecyclerView.scrollToPosition(0);
            topRefresh();
        }
    }
}
