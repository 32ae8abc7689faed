/*
 * Inflates the quote bar, forwards taps on its cancel button to the registered listener, and turns
 * a chosen message into a ReferenceMessage whose quote text is the kit's summary of that message.
 * clearReference empties and hides the bar.
 */
package cn.edu.calvedex.nahang.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.GroupTask;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;

/** The bar over the chat input that shows the message being quoted, with a button to drop it. */
public class ReferenceView extends LinearLayout {
    private final TextView contentView;
    private CancelListener cancelListener;

    public interface CancelListener {
        void cancelClick();
    }

    public ReferenceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rce_view_reference, this);
        contentView = findViewById(R.id.rce_reference_content);
        // The listener is read at tap time, so it can be set or replaced after construction; with
        // none set the tap does nothing.
        findViewById(R.id.rce_reference_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.cancelClick();
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /** Shows the message as the quote; gives the reply to send with it, or null for no message. */
    public ReferenceMessage setMessageContent(UIMessage message) {
        if (message == null || message.getContent() == null) {
            return null;
        }
        String sender = message.getSenderUserId();
        // Display name within the message's conversation; the sender id is also passed as the last
        // argument, the same as in ReferenceMessageItemProvider.
        String name = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getTargetId(), sender, sender);
        ReferenceMessage reference = ReferenceMessage.obtain(sender,
                RongContext.getInstance().getContentSummary(getContext(), message.getContent()).toString());
        contentView.setText(name + ": " + reference.getReferMsg());
        return reference;
    }

    public void clearReference() {
        contentView.setText("");
        setVisibility(GONE);
    }
}
