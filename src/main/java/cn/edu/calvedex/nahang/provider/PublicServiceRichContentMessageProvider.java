/*
 * Draws a public service rich content message as an article card without a portrait: bindView
 * fills the title and digest from the article the message carries, and the summary is the title.
 * Taps and long presses go to PublicServiceItemActionUtil, which decides what opens or is offered.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.PublicServiceRichContentMessage;

/** A public service's article: its title and digest; a tap opens it, a long press offers its actions. */
@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false)
public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // No ViewHolder is kept, so bindView looks up both TextViews on every bind.
        return LayoutInflater.from(context).inflate(R.layout.rce_item_public_service_article, group, false);
    }

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.rce_article_title)).setText(content.getMessage().getTitle());
        ((TextView) v.findViewById(R.id.rce_article_digest)).setText(content.getMessage().getDigest());
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        // The conversation list shows the article title as this message's summary.
        return new SpannableString(data.getMessage().getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        // Passes both the kit's Message and the article it carries.
        PublicServiceItemActionUtil.startPublicServiceMessageItemView(view, message.getMessage(), content.getMessage());
    }

    @Override
    public void onItemLongClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        // The long press passes the UIMessage, while the tap passes the Message inside it.
        PublicServiceItemActionUtil.onPublicServiceMessageItemLongClick(view, message, content.getMessage());
    }
}
