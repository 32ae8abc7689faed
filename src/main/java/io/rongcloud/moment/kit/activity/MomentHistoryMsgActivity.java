/*
 * Loads the history messages once in onCreate and shows them through HistoryMsgAdapter, with this
 * screen as the row click listener. The watermark flag and phone number from the intent are only
 * forwarded to the detail screen that a row opens.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.HistoryMsgAdapter;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.List;

/**
 * The comments and likes on my feeds and the replies to me, newest first; opening it reads them.
 * A row opens its feed.
 */
public class MomentHistoryMsgActivity extends BaseActivity implements HistoryMsgAdapter.OnItemClickListener {
    private boolean isOpenWaterMark;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_history_msg);
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        initTitleBar(R.string.rc_moment_history_title);
        RecyclerView list = findViewById(R.id.rcv_history);
        list.setLayoutManager(new LinearLayoutManager(this));
        RongMomentClient.getInstance().getHistoryMessages(new MomentUICallback<List<HistoryMsgData>>() {
            @Override
            public void onSuccessOnUiThread(List<HistoryMsgData> messages) {
                // The empty note is toggled from the loaded list, and the adapter is set even when
                // the list is empty.
                findViewById(R.id.tv_empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                list.setAdapter(new HistoryMsgAdapter(messages, MomentHistoryMsgActivity.this));
            }
        });
    }

    @Override
    public void onItemClicked(FeedRepo feed) {
        // A row without a feed opens nothing.
        if (feed == null) {
            return;
        }
        Intent intent = new Intent(this, DetailMomentActivity.class);
        intent.putExtra("feed_id", feed.getFeedId());
        // Both extras are forwarded under the same keys this screen read them from.
        intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
        intent.putExtra("user_mobile_phone_num", phoneNum);
        startActivity(intent);
    }
}
