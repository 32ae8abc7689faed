/*
 * Searches messages through the IM client and hands the whole list to the search manager through
 * reportTo, which also records the keyword for colouring. Each row shows the default portrait and
 * the message text with the keyword coloured. A tap opens the conversation the message belongs to.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Finds chat messages that hold the keyword; a tap opens their chat.
 */
public class ConversationSearchModule extends OneListSearchModule<Message> {

    @Override
    public void search(String keyword) {
        // The results are passed to the callback directly, inside this call, instead of being
        // handed to an asynchronous task as the other modules do.
        reportTo(keyword).onSuccess(RongIMClient.getInstance().searchMessages(keyword));
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_conversation_category);
    }

    @Override
    public int getItemViewType(Message result, int position) {
        return R.layout.rce_searchx_fragment_conversation_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List results) {
        return new BaseResultItemViewHolder<Message>(view, false) {
            @Override
            public void update(Message message) {
                // The row's title is the message's text content; the sender is not shown.
                String text = ((TextMessage) message.getContent()).getContent();
                portrait.setImageResource(R.drawable.rce_default_portrait);
                showTitle(title, text);
            }
        };
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, Message result) {
        // Opens by the message's conversation type and target id, with an empty title.
        RongIM.getInstance().startConversation(context, result.getConversationType(), result.getTargetId(), "");
    }

    @Override
    public int getPriority() {
        // The lowest priority here: 200, against 300 for groups, 400 for organisations and 500 for
        // positions.
        return 200;
    }
}
