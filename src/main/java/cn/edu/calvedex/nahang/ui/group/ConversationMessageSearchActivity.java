/*
 * Searches one conversation's messages for a keyword and lists each hit as the sender's display
 * name and the message text. onCreate decodes the conversation from the intent and registers this
 * activity as the search bar's listener. onSearchStart runs a search for up to MAX_RESULTS
 * messages and replaces the list with the hits. The clear button empties the list.
 */
package cn.edu.calvedex.nahang.ui.group;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.search.SearchBarListener;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.rongcloud.rce.lib.GroupTask;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Searches the texts of one conversation ("conversationType" number, "conversationId",
 * "conversationTitle"): each hit shows its sender and text, the newest first.
 */
public class ConversationMessageSearchActivity extends BaseActivity implements SearchBarListener {
    /**
     * The cap passed to searchMessages on each search; hits beyond it are never shown.
     */
    private static final int MAX_RESULTS = 100;
    private Conversation.ConversationType conversationType;
    private String conversationId;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conversation_message_search);
        // The type arrives as its int value and setValue turns it back into the enum.
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType", 0));
        conversationId = getIntent().getStringExtra("conversationId");
        actionBar.setTitle(getIntent().getStringExtra("conversationTitle"));
        ((SearchBarView) findViewById(R.id.rce_search_bar)).setSearchBarListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.rce_search_result_list);
        listView.setEmptyView(findViewById(R.id.rce_search_result_empty));
        listView.setAdapter(adapter);
    }

    @Override
    public void onSearchStart(String keyword) {
        // Every keyword starts a fresh search; onSuccess clears the adapter first, so results
        // never pile up across searches.
        RongIMClient.getInstance().searchMessages(conversationType, conversationId, keyword, MAX_RESULTS, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.clear();
                        for (Message message : messages) {
                            // Looks the sender up in the group's cached display names, passing the
                            // sender id both as the member and as the third argument.
                            String sender = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(conversationId,
                                    message.getSenderUserId(), message.getSenderUserId());
                            // Each row reads as "sender: text"; e.g. Ann sending hi shows as "Ann:
                            // hi".
                            adapter.add(sender + ": " + ((TextMessage) message.getContent()).getContent());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public void onSoftSearchKeyClick() {
    }

    @Override
    public void onClearButtonClick() {
        // Only the rows are emptied; a search still running can fill them again when it returns.
        adapter.clear();
    }
}
