package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's conversation list: each row shows the name, the latest message (in a
 * group after its sender's name), its time, the unread count, a muted mark, and a top row's shade.
 */
public class ConversationListAdapter extends BaseAdapter {
    protected final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        conversations.clear();
    }

    public void addCollection(List<UIConversation> list) {
        conversations.addAll(list);
    }

    /** The position of the conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationType() == type && conversations.get(i).getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, parent, false);
        bindView(row, position, getItem(position));
        return row;
    }

    /**
     * Every row here uses one fixed layout, and its avatar is always the portrait generated from
     * the title and target id; the real kit picks a provider for each conversation type and shows
     * the portrait from the user or group info.
     */
    protected void bindView(View v, int position, UIConversation data) {
        RongContext kit = RongContext.getInstance();
        String title = kit.getConversationTitle(data.getConversationType(), data.getConversationTargetId());
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(title);
        ((AsyncImageView) v.findViewById(R.id.rc_left)).setAvatar(data.getConversationTargetId(), title, R.drawable.rc_default_portrait);
        Message latest = data.getLatestMessage();
        CharSequence summary = kit.getContentSummary(context, latest.getContent());
        Object provider = latest.getContent() == null ? null : kit.getMessageTemplate(latest.getContent().getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        if (data.getConversationType() == Conversation.ConversationType.GROUP && (tag == null || tag.showSummaryWithName())) {
            String sender = data.getSenderName() != null ? data.getSenderName()
                    : kit.getUserName(data.getConversationTargetId(), data.getConversationSenderId());
            summary = sender + ": " + summary;
        }
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(summary);
        ((TextView) v.findViewById(R.id.rc_conversation_time)).setText(
                DateUtils.formatSameDayTime(latest.getSentTime(), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
        TextView unread = v.findViewById(R.id.rc_unread_message);
        unread.setVisibility(data.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(data.getUnReadMessageCount()));
        v.findViewById(R.id.rc_conversation_msg_block).setVisibility(
                data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? View.VISIBLE : View.GONE);
        v.setBackgroundResource(data.isTop() ? R.color.rc_conversation_top_bg : 0);
    }
}
