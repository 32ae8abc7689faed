/*
 * A ViewPager whose height comes from setCurrentPositionHeight. While that value is 0 or less, it
 * measures as a plain ViewPager.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose height is set from outside, to fit the page shown, and grows to a taller page.
 */
public class CustomViewPager extends ViewPager {
    private int currentPositionHeight;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPositionHeight(int height) {
        currentPositionHeight = height;
        // requestLayout makes the new height take effect in the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentPositionHeight > 0) {
            // The height set is a floor: rows of a page below it (its departments) are not cut off.
            int height = currentPositionHeight;
            for (int i = 0; i < getChildCount(); i++) {
                // UNSPECIFIED lets each page report its full content height.
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
            // Example: a set height of 600 with pages of 400 and 800 pixels measures the pager
            // exactly 800 tall; pages of 300 and 500 give exactly 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
