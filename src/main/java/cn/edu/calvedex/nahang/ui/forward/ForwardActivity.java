/*
 * Lets the user pick one of their conversations and sends copies of the messages to forward there.
 * onCreate reads a single message or a list from the intent, as ForwardConst.SINGLE_FORWARD says,
 * and lists the local conversations. A tap on a conversation calls forward, which sends each
 * message's content as a new message and closes the screen.
 */
package cn.edu.calvedex.nahang.ui.forward;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Forwards messages (action cn.rongcloud.action.Forward): the user picks one of their conversations
 * and each message's content is sent there.
 */
public class ForwardActivity extends BaseActivity {
    /**
     * The messages whose contents are sent; set once in onCreate and read on each tap.
     */
    private List<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_forward);
        actionBar.setTitle(R.string.rce_forward_select_conversation);
        if (getIntent().getBooleanExtra(ForwardConst.SINGLE_FORWARD, false)) {
            Message message = getIntent().getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            // Wrapped in a one-item list so forward needs only one loop for both cases.
            messages = Collections.singletonList(message);
        } else {
            messages = getIntent().getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
        }
        final ConversationListAdapter adapter = new ConversationListAdapter(this);
        List<UIConversation> conversations = new ArrayList<>();
        // The conversation list is read once, synchronously, when the screen is created; it does
        // not refresh while the screen is open.
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            conversations.add(new UIConversation(conversation));
        }
        adapter.addCollection(conversations);
        ListView listView = findViewById(R.id.rce_forward_list);
        listView.setEmptyView(findViewById(R.id.rce_forward_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> forward(adapter.getItem(position)));
    }

    private void forward(UIConversation target) {
        for (Message message : messages) {
            // Message.obtain builds a new message from the target's id and type, so only the old
            // content is carried over. The three nulls pass no further options and no send
            // callback.
            RongIM.getInstance().sendMessage(Message.obtain(target.getConversationTargetId(), target.getConversationType(),
                    message.getContent()), null, null, null);
        }
        // The toast and finish follow right after the sends are started, without waiting for their
        // results.
        Toast.makeText(this, R.string.rce_forward_success, Toast.LENGTH_SHORT).show();
        finish();
    }
}
