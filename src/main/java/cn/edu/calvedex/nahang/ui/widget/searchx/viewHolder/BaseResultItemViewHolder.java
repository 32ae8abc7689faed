/*
 * Finds the portrait, title and detail views once, when the holder is made, and hides the detail
 * line when hasDetail is false. Subclasses fill the views in update, which the module's bind step
 * calls for each result.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.StyledTextView;

import io.rong.imkit.widget.AsyncImageView;

/**
 * A search result row: portrait, title with the keyword coloured, and a detail line (shown for
 * rows that have one).
 */
public abstract class BaseResultItemViewHolder<T> extends BaseSearchResultViewHolder {
    protected AsyncImageView portrait;
    protected StyledTextView title;
    protected TextView detail;

    public BaseResultItemViewHolder(View itemView, boolean hasDetail) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_search_portrait);
        title = (StyledTextView) itemView.findViewById(R.id.rce_search_title);
        detail = (TextView) itemView.findViewById(R.id.rce_search_detail);
        // GONE rather than INVISIBLE, so a row without a detail line leaves no space for it.
        detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
    }

    public abstract void update(T value);
}
