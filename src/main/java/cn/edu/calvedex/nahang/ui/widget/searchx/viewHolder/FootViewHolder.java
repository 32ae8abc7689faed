/*
 * Binds the footer row under a module's results by switching its single text between two string
 * resources.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

import java.util.List;

/**
 * The row under a module's results: "more" while the list is folded, "less" when unfolded.
 */
public class FootViewHolder extends BaseSearchResultViewHolder {
    private final TextView text;

    public FootViewHolder(View itemView, List results) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.rce_search_foot_text);
    }

    /**
     * True shows the fold text and false the load-more text; the text view was found once in the
     * constructor.
     */
    public void update(boolean packUp) {
        text.setText(packUp ? R.string.rce_search_fold : R.string.rce_search_load_more);
    }
}
