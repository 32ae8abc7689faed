package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's message list: each row is drawn by the provider registered for its
 * content, else as a plain text bubble (a recall notice in the middle); a group's received rows
 * carry the sender's name. In multi-select a row shows its check box.
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * A content with no registered provider is drawn here as its plain summary text; the real kit
     * shows such a content with its own row for unknown messages.
     */
    private static final IContainerItemProvider.MessageProvider<MessageContent> TEXT = new TextProvider();
    protected final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private boolean multiSelect;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void addAll(int index, List<UIMessage> list) {
        messages.addAll(index, list);
    }

    public void remove(int position) {
        messages.remove(position);
    }

    public void set(int position, UIMessage message) {
        messages.set(position, message);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** The position of the message with the id, or -1. */
    public int findPosition(long messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindView puts in the content view of the message's provider when the row holds another one.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        bindView(row, position, getItem(position));
        return row;
    }

    /**
     * This stub binds only the bubble, a group sender's name and the check box, with no sender
     * portrait and no sending or read state; rows in the real kit show all of those.
     */
    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, final UIMessage data) {
        final IContainerItemProvider.MessageProvider<MessageContent> provider = provider(data);
        ViewGroup content = v.findViewById(R.id.rc_content);
        if (v.getTag() != provider) {
            content.removeAllViews();
            content.addView(provider.newView(context, content));
            v.setTag(provider);
        }
        final View item = content.getChildAt(0);
        provider.bindView(item, position, data.getContent(), data);
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null ? tag.centerInHorizontal() : data.getContent() instanceof RecallNotificationMessage;
        boolean received = data.getMessageDirection() == Message.MessageDirection.RECEIVE;
        ((LinearLayout) v).setGravity(center ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        TextView name = v.findViewById(R.id.rc_title);
        boolean showName = !center && received && data.getConversationType() == Conversation.ConversationType.GROUP;
        name.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            name.setText(RongContext.getInstance().getUserName(data.getTargetId(), data.getSenderUserId()));
        }
        final CheckBox check = v.findViewById(R.id.rc_checkbox);
        check.setVisibility(multiSelect && !center ? View.VISIBLE : View.GONE);
        check.setChecked(data.isChecked());
        check.setOnClickListener(view -> data.setChecked(check.isChecked()));
        item.setOnClickListener(view -> provider.onItemClick(view, position, data.getContent(), data));
        item.setOnLongClickListener(view -> {
            if (!multiSelect && !center) {
                provider.onItemLongClick(view, position, data.getContent(), data);
            }
            return true;
        });
    }

    @SuppressWarnings("unchecked")
    private static IContainerItemProvider.MessageProvider<MessageContent> provider(UIMessage message) {
        IContainerItemProvider.MessageProvider<MessageContent> provider = message.getContent() == null ? null
                : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        return provider != null ? provider : TEXT;
    }

    /** The kit's own bubble: the one-line text of the content. */
    private static class TextProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
        }

        @Override
        public void bindView(View v, int position, MessageContent content, UIMessage message) {
            ((TextView) v).setText(RongContext.getInstance().getContentSummary(v.getContext(), content));
            v.setBackgroundResource(content instanceof RecallNotificationMessage ? 0
                    : message.getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        }

        @Override
        public Spannable getContentSummary(MessageContent data) {
            return null;
        }

        @Override
        public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        }
    }
}
