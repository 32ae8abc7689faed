/*
 * Fills the public moments list. onCreateViewHolder maps each item type to a holder:
 * PublicHeaderViewHolder for the header, BaseFeedViewHolder for every feed type, and plain holders
 * for the footer, empty and deleted rows. Only the header and feed holders are bound with data.
 * Both receive the shared OnItemClickListener, and their callbacks report adapter positions that
 * the caller turns back into feeds through getItem. The items list is held by reference.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.BaseFeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PublicHeaderViewHolder;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

/**
 * Rows of the public moments list: the header at position 0, then feeds, and the loading footer
 * or empty note at the end. A feed being deleted takes no room.
 */
public class PublicMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MomentItemModel> items;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onCoverClicked(View view);

        void onPopUpWindowClicked(PCPopupWindows popupWindows, int position);

        void onContentLongClicked(String content);

        void onCommentButtonClicked(int position);

        void onCommentItemClicked(int position, String commentId, int relativeY);

        void onCommentItemLongClicked(String content, String commentId, View view, int position);

        void onPraiseButtonClicked(int position);

        void onNameOrPortraitClicked(View view, String userId);

        void onHeaderPortraitClick();

        void onReportClicked(int position);

        void onContentExpandClick(int position, boolean isExpanded);

        void onContainerItemClicked(int position, int imageIndex, String url);

        void onDeleteFeedClicked(int position);

        void onMessageUnReadClicked(int unReadMessageCount);
    }

    public PublicMomentAdapter(List<MomentItemModel> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /** The feed at the position, or null for the header, footer and empty rows. */
    public FeedRepo getItem(int position) {
        // The range check covers RecyclerView.NO_POSITION (-1). A holder's getAdapterPosition
        // returns -1 while its row is being removed, so a tap arriving then maps to null instead
        // of throwing.
        return position >= 0 && position < items.size() ? items.get(position).getFeedBean() : null;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.TYPE_HEADER.getType()) {
            return new PublicHeaderViewHolder(inflater.inflate(R.layout.rcm_item_public_header, parent, false), listener);
        } else if (viewType == ItemType.TYPE_FOOTER_COVER.getType()) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.rcm_item_moment_footer, parent, false)) {
            };
        } else if (viewType == ItemType.TYPE_EMPTY.getType()) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.rcm_item_moment_empty, parent, false)) {
            };
        } else if (viewType == ItemType.TYPE_DELETE.getType()) {
            // A deleted feed gets a bare View with no content. Its layout gets nothing to draw,
            // and the row is never bound.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        // Every remaining type (text, image, video, text with image) shares one feed layout.
        // BaseFeedViewHolder hides whatever parts the feed lacks.
        return new BaseFeedViewHolder(inflater.inflate(R.layout.rcm_item_feed, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branches check the holder class, not the position. Footer, empty and delete holders
        // fall through and are never bound.
        if (holder instanceof PublicHeaderViewHolder) {
            ((PublicHeaderViewHolder) holder).bindView(items.get(position).getHeaderModel());
        } else if (holder instanceof BaseFeedViewHolder) {
            ((BaseFeedViewHolder) holder).bindView(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
