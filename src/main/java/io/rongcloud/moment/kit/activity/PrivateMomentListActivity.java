/*
 * Shows one user's feeds, paged from the server 20 at a time. initData rebuilds the list with just
 * the header, fetches the cover and calls topRefresh, which replaces everything with the first
 * page. bottomRefresh appends the next page after the last loaded feed, while a footer row marks
 * that a request is in flight. Cover changes and deletions arrive as events over EventBus, which
 * stays registered for the activity's lifetime.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.rong.eventbus.EventBus;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.Event;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PrivateMomentAdapter;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.dialogs.ItemListDialog;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.FeedBeansSection;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.List;

/**
 * One user's moments (extra "user_id"): the header with the cover, then the user's feeds, newest
 * first; a feed opens its detail. On my own page I change the cover and publish from here.
 */
public class PrivateMomentListActivity extends BaseMomentListActivity implements PrivateMomentAdapter.OnItemClickListener {
    private static final int PAGE_SIZE = 20;
    private String userId;
    private PrivateMomentAdapter mAdapter;
    /**
     * Copied from the last page received; while true, bottomRefresh sends no request, and the next
     * top refresh overwrites it.
     */
    private boolean isReallyEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, and the base onCreate calls
        // setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events never reach a destroyed screen.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("user_id");
        // The base class has already found mRecyclerView; the layout manager and adapter must be
        // set before initData notifies the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PrivateMomentAdapter(mItemList, userId, this);
        mRecyclerView.setAdapter(mAdapter);
        RongMomentKit.getInstance().getUserInfo(userId, info -> {
            if (info != null) {
                setTitleView(info.getName());
            }
        });
        initData();
        if (isOpenWaterMark) {
            setMomentListWaterMark();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        resetFeedDataList();
        addHeaderItem(userId);
        // Shows the bare header at once; the cover and feeds fill in when their requests answer.
        mAdapter.notifyDataSetChanged();
        RongMomentClient.getInstance().getMomentCover(userId, new MomentUICallback<String>() {
            @Override
            public void onSuccessOnUiThread(String coverUrl) {
                refreshHeaderCover(coverUrl);
            }
        });
        topRefresh();
    }

    @Override
    protected void topRefresh() {
        super.topRefresh();
        // An empty last id asks for the newest page.
        RongMomentClient.getInstance().getUserFeedsFromServer(userId, "", PAGE_SIZE, new MomentUICallback<FeedBeansSection>() {
            @Override
            public void onSuccessOnUiThread(FeedBeansSection section) {
                // The success path rebuilds from scratch, so earlier pages are dropped and paging
                // restarts from this page.
                resetFeedDataList();
                addHeaderItem(userId);
                addFeeds(section);
                mAdapter.notifyDataSetChanged();
                stopLoadingAnimation();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                stopLoadingAnimation();
            }
        });
    }

    @Override
    protected void bottomRefresh() {
        int last = mItemList.size() - 1;
        // No request is sent when the end was reached, when nothing is loaded yet, or when a
        // footer is already last, which means a page is on its way; after initData the header
        // keeps the list non-empty.
        if (isReallyEnd || mFeedBeanList.isEmpty() || mItemList.get(last).getItemType() == ItemType.TYPE_FOOTER_COVER.getType()) {
            return;
        }
        addFooterItem();
        // The insertion is announced on a later turn of the UI loop, outside the scroll callback
        // that called this method.
        mRecyclerView.post(() -> mAdapter.notifyItemInserted(mItemList.size() - 1));
        // The id of the last loaded feed is the cursor for the next page.
        String lastId = mFeedBeanList.get(mFeedBeanList.size() - 1).getFeedId();
        RongMomentClient.getInstance().getUserFeedsFromServer(userId, lastId, PAGE_SIZE, new MomentUICallback<FeedBeansSection>() {
            @Override
            public void onSuccessOnUiThread(FeedBeansSection section) {
                // The footer added above is still the last row, so removing the last row drops it
                // before the page is appended.
                mItemList.remove(mItemList.size() - 1);
                addFeeds(section);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                mItemList.remove(mItemList.size() - 1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addFeeds(FeedBeansSection section) {
        // Feeds are appended after the current rows; with the end reached and no feed at all,
        // handleEmptyFeed adds the empty note.
        isReallyEnd = section.isEnd();
        List<FeedRepo> feeds = section.getFeedBeans();
        mFeedBeanList.addAll(feeds);
        for (FeedRepo feed : feeds) {
            mItemList.add(new MomentItemModel(feed, feed.getFeedType(), true));
        }
        handleEmptyFeed(isReallyEnd);
    }

    private boolean isMine() {
        // A null user id is never treated as the current user.
        return userId != null && userId.equals(RongMomentClient.getInstance().getCurrentUserId());
    }

    @Override
    public void onCoverClicked(View view) {
        if (!isMine()) {
            return;
        }
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(getResources().getString(R.string.rc_moment_change_cover), () -> {
            Intent intent = new Intent(this, ChangeCoverActivity.class);
            // This flag tells the cover event that this list should save the uploaded picture.
            intent.putExtra("change_cover_from_private_moment_list_activity", true);
            startActivity(intent);
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onPortraitClicked(View view, String userId) {
        // Portrait taps go to the listener the app registered with the kit; without one they do
        // nothing.
        OnMomentClickListener onMomentClick = RongMomentKit.getInstance().getOnMomentClick();
        if (onMomentClick != null) {
            onMomentClick.onClick(view, userId);
        }
    }

    @Override
    public void onCreateFeedClicked() {
        // Uses the base request code, so a published feed triggers the base refresh.
        startActivityForResult(new Intent(this, CreateNewFeedActivity.class), REQUEST_CREATE_FEED);
    }

    @Override
    public void onFeedClicked(FeedRepo feed) {
        Intent intent = new Intent(this, DetailMomentActivity.class);
        intent.putExtra("feed_id", feed.getFeedId());
        intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
        intent.putExtra("user_mobile_phone_num", phoneNum);
        startActivity(intent);
    }

    /** A cover picked from this page is saved here; the public list only shows it. */
    public void onEventMainThread(Event.ChangedCoverEvent event) {
        // Only events marked private are saved here, and the header shows the URL the server
        // returns after saving.
        if (!event.isPrivateActivity) {
            return;
        }
        RongMomentClient.getInstance().setMomentCover(event.coverUrl, new MomentUICallback<String>() {
            @Override
            public void onSuccessOnUiThread(String coverUrl) {
                refreshHeaderCover(coverUrl);
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                SystemUtils.showMomentToast(PrivateMomentListActivity.this, getResources().getString(R.string.rc_moment_change_cover_failed));
            }
        });
    }

    public void onEventMainThread(Event.DeleteFeedEvent event) {
        // A deleted feed reloads the first page, so the list loses that feed along with any later
        // pages.
        topRefresh();
    }
}
