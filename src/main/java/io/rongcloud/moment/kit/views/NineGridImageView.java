/*
 * Shows up to nine pictures in square cells. load() clears the old children and asks the Adapter
 * for one new image view per URL, wiring a click and a display call for each. onMeasure and
 * onLayout then derive the column count and cell size from the number of children and the width.
 * The adapter must be set before load is called with any URLs.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures in a grid: one picture at two thirds of the width, four in two columns,
 * others in three.
 */
public class NineGridImageView extends ViewGroup {
    /**
     * The gap, 4 dp converted to pixels, is used between both columns and rows.
     */
    private final int gap;
    private Adapter adapter;
    private List<String> urls = new ArrayList<>();

    public abstract static class Adapter {
        protected abstract ImageView getImageView();

        protected abstract void onDisplay(ImageView imageView, int position, String url);

        protected abstract void onItemClick(ImageView imageView, int position, String url);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void load(List<String> urls) {
        removeAllViews();
        // A null list counts as empty and hides the grid; after this line the field is never null.
        this.urls = urls == null ? new ArrayList<>() : urls;
        setVisibility(this.urls.isEmpty() ? GONE : VISIBLE);
        // Only the first nine URLs become views; any further ones stay in the list but are not
        // shown.
        for (int i = 0; i < this.urls.size() && i < 9; i++) {
            // Every load asks for new views; the old ones were removed above.
            final ImageView imageView = adapter.getImageView();
            final int position = i;
            final String url = this.urls.get(i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> adapter.onItemClick(imageView, position, url));
            addView(imageView);
            // onDisplay runs after addView, so the view already has its parent when its picture is
            // requested.
            adapter.onDisplay(imageView, i, url);
        }
    }

    private int columns() {
        int count = getChildCount();
        // One picture gets 1 column, four get 2 (a 2 by 2 block), and every other count gets 3;
        // for example, 5 pictures make 2 rows of 3 columns.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // A single picture takes two thirds of the width; otherwise a cell is a third of the width
        // minus two gaps, even in the two-column case. Example: width 300 and gap 12 give (300 -
        // 24) / 3 = 92.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        // This is ceiling division: 5 children in 3 columns give (5 + 2) / 3 = 2 rows.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // The height is the rows plus the gaps between them: 2 rows of 92 with gap 12 give 196.
        // With no children the height is 0, and rows would be 0 anyway.
        setMeasuredDimension(width, count == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells are sized with the same formula as in onMeasure, using the laid-out width.
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cell position follows from the index: with 3 columns, child 4 goes to column 1,
            // row 1, at (cell + gap, cell + gap).
            int left = (i % columns()) * (cell + gap);
            int top = (i / columns()) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
