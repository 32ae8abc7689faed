/*
 * Base for group notice providers: newView inflates the notice line and keeps its TextView in a
 * ViewHolder set as the view's tag, and the kit's four-argument bindView is narrowed to a
 * two-argument one that subclasses fill in.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** A group notice drawn as one grey line in the middle of the conversation; taps do nothing. */
public abstract class AbsGroupNotifyMessageProvider<T> extends IContainerItemProvider.MessageProvider<T> {

    /**
     * Stored as the view's tag by newView so subclasses can reach the TextView without another
     * lookup.
     */
    protected static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_group_notify_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rce_group_notify_text);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        // Position and UIMessage are dropped; subclasses see only the view and the content.
        bindView(v, content);
    }

    protected abstract void bindView(View view, T content);

    @Override
    public Spannable getContentSummary(T data) {
        // No summary is given for these notices.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
