/*
 * Lays children out left to right and starts a new row when the next child would pass the width.
 * One walk, place(), serves both passes: onMeasure uses the height it returns, and onLayout uses
 * it to position the children. The children are measured first, so place() can read their measured
 * sizes.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, wrapping to the next row when one is full.
 */
public class TagGroup extends ViewGroup {
    /**
     * The gap, 6 dp converted to pixels, is used both between items and between rows.
     */
    private final int gap;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void add(View view) {
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST limits a child to the group's width, and its height is left unbounded.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the rows; answers the height they take. */
    private int place(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Because of the x > 0 check, an item wider than the whole row goes on a row of its
            // own instead of leaving an empty row before it. Example: width 100, gap 6 and three
            // items 40 wide: the first goes at 0, the second at 46 (46 + 40 = 86, which fits), and
            // at 92 the third does not fit, so it wraps.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                // The layout pass positions the children; the measuring pass only adds up the
                // height.
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the bottom of the last row, or 0 with no children.
        return y + rowHeight;
    }
}
