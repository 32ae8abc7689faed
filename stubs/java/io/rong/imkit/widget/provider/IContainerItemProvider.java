package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM kit's item providers: how a message content type draws its row. */
public interface IContainerItemProvider {

    abstract class MessageProvider<T> implements IContainerItemProvider {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        /** The text the conversation list shows for the content. */
        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /** Offers the long-press actions whose filters accept the message. */
        public void onItemLongClick(View view, int position, T content, UIMessage message) {
            final Context context = view.getContext();
            final List<MessageItemLongClickAction> actions = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (MessageItemLongClickAction action : RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
                if (action.filter == null || action.filter.filter(message)) {
                    actions.add(action);
                    titles.add(action.getTitle(context));
                }
            }
            OptionsPopupDialog.newInstance(context, titles.toArray(new String[0])).setOptionsPopupDialogListener(
                    which -> actions.get(which).listener.onMessageItemLongClick(context, message)).show();
        }
    }
}
