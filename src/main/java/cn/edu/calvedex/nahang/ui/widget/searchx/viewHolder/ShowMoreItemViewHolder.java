/*
 * Binds the "show more" row and reports each tap along with the module it was last bound to.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.OnShowMoreItemClickListener;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchableModule;

/**
 * The "show more" row under a module's first results.
 */
public class ShowMoreItemViewHolder extends BaseSearchResultViewHolder {
    private final TextView text;
    private OnShowMoreItemClickListener listener;
    private SearchableModule module;

    public ShowMoreItemViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.tv_category_name);
        // The click handler is set once and reads the fields at tap time, so a recycled holder
        // reports its latest module and listener; with no listener set, the tap is dropped.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowMoreItemClick(module);
            }
        });
    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Until this runs, a tap hands null to the listener as the module.
     */
    public void update(SearchableModule module, String showMoreText) {
        this.module = module;
        text.setText(showMoreText);
    }
}
