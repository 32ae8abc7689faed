/*
 * Renders group-notice messages as chat bubbles and supplies their summary text. newView inflates
 * a row and stores a ViewHolder as the view's tag, and bindView reads that holder back. bindView
 * then picks a left or right bubble by message direction and sets the notice text with its header
 * prefix. Long notices are deferred by 50 ms through the view's handler, and the holder's notice
 * field marks which binding a pending delayed update belongs to.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupNoticeMessage.class, showReadState = true)
public class GroupNoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNoticeMessage> {

    private static final String TAG = "GroupNoticeMessageItemProvider";

    private static class ViewHolder {
        AutoLinkTextView message;
        // The notice text last bound to this row; a delayed setText applies only while it still is.
        String notice;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent; the holder set as the tag is what bindView casts back, so
        // every row this provider binds must come from here.
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_group_notice_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.rce_notice_text);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNoticeMessage message) {
        SpannableString spannableString = null;
        if (message == null) {
            return null;
        }
        String showText = message.getContent();
        if (showText != null) {
            // Summaries are capped at 100 characters before emoji conversion, so a 250-character
            // notice yields its first 100. A null message or null content gives a null summary.
            if (showText.length() > 100) {
                showText = showText.substring(0, 100);
            }
            spannableString = new SpannableString(AndroidEmoji.ensure(showText));
        }
        return spannableString;
    }

    @Override
    public Spannable getContentSummary(GroupNoticeMessage data) {
        // The overload without a Context always returns null; only the Context overload builds
        // text.
        return null;
    }

    @Override
    public void bindView(View v, int position, GroupNoticeMessage content, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // SEND gets the right-hand bubble; every other direction falls to the left-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            final View sentMsgRootView = holder.message;
            sentMsgRootView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
        } else {
            final View receivedMsgRootView = holder.message;
            receivedMsgRootView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
        }
        final AutoLinkTextView textView = holder.message;
        // When the notice content is null, the row's text is cleared.
        if (content.getContent() != null) {
            int noticesize = content.getContent().length();
            // Only the notice content counts toward the 500-character threshold, not the two
            // header strings and newline joined before it.
            final String mess = v.getResources().getString(R.string.rce_group_notice) + "\n" + v.getResources().getString(R.string.rce_group_notice_all) + content.getContent();
            holder.notice = mess;

            // Long notices are set slightly later so the list can lay out first
            if (v.getHandler() != null && noticesize > 500) {
                // This path needs a handler, which only an attached view has. A detached view sets
                // even a long notice at once.
                v.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reference comparison: each bind builds a new string, so a runnable from
                        // an earlier binding of a recycled row sees a different object and does
                        // nothing.
                        if (holder.notice == mess) {
                            textView.setText(mess);
                        }
                    }
                }, 50);
            } else {
                textView.setText(mess);
            }
        } else {
            // Resetting the marker also stops any pending delayed text from an earlier binding
            // from landing on this row.
            holder.notice = null;
            textView.setText(null);
        }
    }

    /**
     * Tapping a notice bubble deliberately does nothing.
     */
    @Override
    public void onItemClick(View view, int position, GroupNoticeMessage content, UIMessage message) {

    }
}
