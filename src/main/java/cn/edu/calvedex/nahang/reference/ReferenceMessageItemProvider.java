/*
 * Draws a ReferenceMessage as a chat bubble holding the quoted author and text above the reply.
 * The bubble side follows the message direction, the conversation list shows only the reply text,
 * and taps do nothing.
 */
package cn.edu.calvedex.nahang.reference;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.GroupTask;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/** A quoting reply in the conversation: the quoted message over the reply. */
@ProviderTag(messageContent = ReferenceMessage.class)
public class ReferenceMessageItemProvider extends IContainerItemProvider.MessageProvider<ReferenceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rce_item_reference_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ReferenceMessage content, UIMessage message) {
        // The background is set on every bind because a reused view may have shown a message of
        // the other direction.
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? io.rong.imkit.R.drawable.rc_ic_bubble_right : io.rong.imkit.R.drawable.rc_ic_bubble_left);
        // The user id is passed twice, as in ReferenceView, so the quoted author is named the same
        // way in the input bar and in the bubble.
        String name = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getTargetId(), content.getUserId(), content.getUserId());
        ((TextView) v.findViewById(R.id.rce_reference_quote)).setText(name + ": " + content.getReferMsg());
        ((TextView) v.findViewById(R.id.rce_reference_text)).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(ReferenceMessage data) {
        // Wraps the reply text; the quote is left out of the summary.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ReferenceMessage content, UIMessage message) {
    }
}
