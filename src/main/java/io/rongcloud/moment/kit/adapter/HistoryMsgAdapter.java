/*
 * Adapts a list of HistoryMsgData to rows inflated from rcm_item_history_msg; each holder binds
 * one message and reports row clicks to the listener given at construction.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.HistoryMsgViewHolder;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

import java.util.List;

/**
 * Rows of the comments and likes on my feeds.
 */
public class HistoryMsgAdapter extends RecyclerView.Adapter<HistoryMsgViewHolder> {
    /**
     * The list passed in is kept as given and its size is the item count, so it must not be null.
     */
    private final List<HistoryMsgData> messages;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClicked(FeedRepo feed);
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(FeedRepo feed, HistoryMsgRepo historyMsgRepo, int position);
    }

    public HistoryMsgAdapter(List<HistoryMsgData> messages, OnItemClickListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HistoryMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HistoryMsgViewHolder holder = new HistoryMsgViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rcm_item_history_msg, parent, false));
        // The listener is attached once when a holder is created, so recycled holders keep it and
        // each bind only changes the data.
        holder.setItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryMsgViewHolder holder, int position) {
        holder.bindView(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
