/*
 * Always shows the arrow, whatever the layout's rce_item_arrow says, and halves its opacity when
 * disabled.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tappable list row: title, detail and arrow. A disabled row is dimmed.
 */
public class ListItemCommonTextView extends ListItemTextView {

    public ListItemCommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setArrowVisibility(VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Example: setEnabled(false) gives alpha 0.5; setEnabled(true) restores 1.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
