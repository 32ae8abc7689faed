package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose height is set from outside, to fit the page shown.
 */
public class CustomViewPager extends ViewPager {
    private int currentPositionHeight;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPositionHeight(int height) {
        currentPositionHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentPositionHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentPositionHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
