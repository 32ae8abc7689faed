/*
 * A list row that always shows its arrow, overriding the layout's rce_item_arrow setting.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tappable list row: title, detail and arrow.
 */
public class ListItemNewTextView extends ListItemTextView {

    public ListItemNewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setArrowVisibility(VISIBLE);
    }
}
