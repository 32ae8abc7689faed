package io.rong.imkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's long-press menu of a message, shared by all conversations: copy (text),
 * delete, recall (the user's own sent messages) and more (multi-select), in this order.
 */
public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    private RongMessageItemLongClickActionManager() {
        init();
    }

    /** The kit's own actions only, as the kit starts with. */
    public void init() {
        actions.clear();
        actions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_copy)
                .showFilter(message -> message.getContent() instanceof TextMessage)
                .actionListener((context, message) -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessage) message.getContent()).getContent()));
                    return true;
                }).build());
        actions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_delete)
                .actionListener((context, message) -> {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    return true;
                }).build());
        // Recall is offered for any sent outgoing message here; the real kit also requires the
        // message to be within its configured recall interval, and only when message recall is
        // enabled.
        actions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_recall)
                .showFilter(message -> message.getMessageDirection() == Message.MessageDirection.SEND
                        && message.getMessage().getSentStatus() == Message.SentStatus.SENT)
                .actionListener((context, message) -> {
                    RongIM.getInstance().recallMessage(message.getMessage(), null);
                    return true;
                }).build());
        actions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_more)
                .actionListener((context, message) -> {
                    EventBus.getDefault().post(new Event.ShowMoreClickItemEvent(message));
                    return true;
                }).build());
    }

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        actions.add(index, action);
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        actions.remove(action);
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return actions;
    }
}
