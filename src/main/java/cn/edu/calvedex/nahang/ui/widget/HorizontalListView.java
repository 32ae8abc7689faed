/*
 * A HorizontalScrollView holding one LinearLayout row. The row is rebuilt from the adapter on
 * setAdapter and on every data change, through the registered observer. A view's index in the row
 * equals its adapter position, and both setSelection and the click listeners rely on that.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The items of a list adapter in one scrolling row. Only enabled items take taps, which reach the
 * item click listener with their position.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Kept as one instance so it can be unregistered from the adapter it was given to.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering from the old adapter stops its later changes from rebuilding this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Fills at once, because the observer only fires on later changes.
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Scrolls the item into view. */
    public void setSelection(int position) {
        // fill adds one view per item in order, so the child index equals the position. getChildAt
        // returns null for a position out of range, which is then ignored.
        View item = row.getChildAt(position);
        if (item != null) {
            smoothScrollTo(item.getLeft(), 0);
        }
    }

    private void fill() {
        // Every change drops all item views and builds new ones. No convertView is passed, so
        // there is no view recycling.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            if (adapter.isEnabled(i)) {
                // Disabled items get no click listener, so taps on them are never reported.
                item.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        // No AdapterView exists here, so the parent argument is null.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                });
            }
            row.addView(item);
        }
    }
}
