/*
 * Holds the spacer row between modules; it binds no data, so it only wraps the view.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;

/**
 * The gap between two modules' results.
 */
public class DividerItemViewHolder extends BaseSearchResultViewHolder {

    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }
}
