package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

/** Stand-in for the IM kit's action on a message's long-press menu: a title, a filter and what it does. */
public class MessageItemLongClickAction {
    private final int titleResId;
    final MessageItemLongClickListener listener;
    public Filter filter;

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    /** Whether the action is offered for the message. */
    public interface Filter {
        boolean filter(UIMessage message);
    }

    private MessageItemLongClickAction(int titleResId, MessageItemLongClickListener listener, Filter filter) {
        this.titleResId = titleResId;
        this.listener = listener;
        this.filter = filter;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    public static class Builder {
        private int titleResId;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder titleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(titleResId, listener, filter);
        }
    }
}
