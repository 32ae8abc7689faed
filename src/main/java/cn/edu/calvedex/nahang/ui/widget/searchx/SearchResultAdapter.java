/*
 * Delegates every adapter call to a SearchResultSupportFragment, which owns the rows, view types
 * and view holders. The adapter keeps no data of its own.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The fragment that supplies rows. Only getItemCount checks it for null.
     */
    private SearchResultSupportFragment searchResultSupportFragment;

    public SearchResultAdapter(SearchResultSupportFragment searchResultFragment) {
        this.searchResultSupportFragment = searchResultFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return searchResultSupportFragment.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        searchResultSupportFragment.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return searchResultSupportFragment.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Without a fragment the list reports no rows, so RecyclerView never calls the other
        // delegating methods.
        if (searchResultSupportFragment == null) {
            return 0;
        } else return searchResultSupportFragment.getItemCount();
    }
}
