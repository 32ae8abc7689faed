/*
 * After the library binds a message row, this checks whether the row is a recall notice for a
 * message the user sent. If ReeditRecallMsgPref holds a text for that UId and message id, a
 * clickable link is added to the notice. A click posts Event.ReeditEvent with that text on the
 * default EventBus. Nothing here writes to the input box itself.
 */
package cn.edu.calvedex.nahang.ui.chat.provider;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.chat.ReeditRecallMsgPref;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * The conversation's message list: the notice of a text the user recalled offers to edit it again,
 * which hands the text back to the input.
 */
public class RceMessageListAdapter extends MessageListAdapter {
    public RceMessageListAdapter(Context context) {
        super(context);
    }

    /** The number of the group's members; the list shows no read receipts, so it is not kept. */
    public void setMemberCount(int count) {
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
        // getMsg is called only for a recall notice sent by this user. Every other row, and any
        // notice with no saved text or read before the store's init, ends with text null and no
        // link.
        final String text = data.getContent() instanceof RecallNotificationMessage && data.getMessageDirection() == Message.MessageDirection.SEND
                ? ReeditRecallMsgPref.getMsg(data.getUId(), data.getMessageId()) : null;
        if (text != null) {
            TextView notice = v.findViewById(R.id.rc_text);
            String reedit = context.getString(R.string.rce_reedit);
            SpannableString link = new SpannableString(reedit);
            // The span captures this binding's text, so a click sends the text of the notice it
            // sits in.
            link.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EventBus.getDefault().post(new Event.ReeditEvent(text));
                }
            }, 0, reedit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link goes after a space at the end of the notice text the base binding set.
            notice.append(" ");
            notice.append(link);
            // Without LinkMovementMethod, the ClickableSpan does not receive taps.
            notice.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
