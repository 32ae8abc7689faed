/*
 * Binds a module's label row: the text view is looked up once when the holder is made, and each
 * bind only sets the given text.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchableModule;

/**
 * The label above a module's results.
 */
public class CategoryItemViewHolder extends BaseSearchResultViewHolder {
    private final TextView label;

    public CategoryItemViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.tv_category_name);
    }

    public void update(SearchableModule module, String text) {
        label.setText(text);
    }
}
