/*
 * Gives search-result and contact-list rows one shared holder type, so adapters can keep different
 * row kinds in one list.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the rows in search results and contact lists.
 */
public class BaseSearchResultViewHolder extends RecyclerView.ViewHolder {

    public BaseSearchResultViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the root view that was handed to the constructor.
     */
    public View getItemView() {
        return itemView;
    }
}
