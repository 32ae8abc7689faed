/*
 * Lists the user's friends by name and opens UserDetailActivity with the tapped friend's id. The
 * list is fetched again in every onResume, so changes made on the detail screen show on return.
 * Two lists are kept in step: friends holds the FriendInfo objects and the adapter holds their
 * names in the same order, so one row position indexes both.
 */
package cn.edu.calvedex.nahang.ui.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * My friends by name; a tap opens the friend's profile.
 */
public class FriendActivity extends BaseActivity {
    /**
     * Aligned by position with the adapter's rows; the click handler reads ids from here by row
     * position.
     */
    private final List<FriendInfo> friends = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_friend);
        ListView listView = (ListView) findViewById(R.id.rce_friend_list);
        // The empty view shows whenever the adapter has no rows, including before the first fetch
        // completes.
        listView.setEmptyView(findViewById(R.id.rce_friend_empty));
        adapter = new ArrayAdapter<>(this, R.layout.rce_item_friend);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, friends.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_my_friends);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<FriendInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FriendInfo> list) {
                // Both lists are cleared and refilled from the same list so their positions stay
                // aligned. Refilling only one would make a tap open the wrong friend.
                friends.clear();
                friends.addAll(list);
                adapter.clear();
                for (FriendInfo friend : list) {
                    adapter.add(friend.getName());
                }
            }
        });
    }
}
