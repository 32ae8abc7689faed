/*
 * Fills one user's own moments page. Each row's item type picks its layout: a
 * PrivateHeaderViewHolder for the header, a bare holder over the footer, empty or feed layout
 * otherwise. Binding then fills feed rows from their FeedRepo, and taps go to the
 * OnItemClickListener given at construction. The items list is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.PrivateHeaderViewHolder;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

/**
 * Rows of one user's moments: the header, then one row per feed with its day, first picture and
 * text.
 */
public class PrivateMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MomentItemModel> items;
    private final String userId;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onCoverClicked(View view);

        void onPortraitClicked(View view, String userId);

        void onCreateFeedClicked();

        void onFeedClicked(FeedRepo feed);
    }

    public PrivateMomentAdapter(List<MomentItemModel> items, String userId, OnItemClickListener listener) {
        this.items = items;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the int stored in the model unchanged, so onCreateViewHolder sees the same
        // values as ItemType.
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.TYPE_HEADER.getType()) {
            return new PrivateHeaderViewHolder(inflater.inflate(R.layout.rcm_item_private_header, parent, false), userId, listener);
        }
        // Any type that is not the header, footer or empty row gets the feed layout, and that
        // includes TYPE_DELETE and every FeedType value.
        int layout = viewType == ItemType.TYPE_FOOTER_COVER.getType() ? R.layout.rcm_item_moment_footer
                : viewType == ItemType.TYPE_EMPTY.getType() ? R.layout.rcm_item_moment_empty : R.layout.rcm_item_private_feed;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MomentItemModel model = items.get(position);
        if (holder instanceof PrivateHeaderViewHolder) {
            ((PrivateHeaderViewHolder) holder).bindView(model.getHeaderModel());
            return;
        }
        FeedRepo feed = model.getFeedBean();
        // Footer and empty rows carry no feed, so this guard leaves their static layouts
        // untouched.
        if (feed == null) {
            return;
        }
        View itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.tv_date)).setText(
                TimeUtils.formatDate(itemView.getContext(), feed.getCreateDt(), R.string.rc_moment_time_format_date));
        ((TextView) itemView.findViewById(R.id.tv_text)).setText(feed.getContentBean().getText());
        AsyncImageView thumbnail = itemView.findViewById(R.id.img_thumbnail);
        List<MediaData> media = feed.getContentBean().getMediaData();
        thumbnail.setVisibility(media.isEmpty() ? View.GONE : View.VISIBLE);
        // Holders are reused, so the placeholder is set first. This clears the previous row's
        // picture before displayImage loads the new one. With no media the view is GONE and
        // displayImage gets null.
        thumbnail.setImageResource(R.drawable.rcm_default_image);
        thumbnail.displayImage(media.isEmpty() ? null : media.get(0).getThumbnail());
        // The listener is set again on every bind so that the lambda captures this position's feed
        // and not the one the holder showed before.
        itemView.setOnClickListener(v -> listener.onFeedClicked(feed));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
