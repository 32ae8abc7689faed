/*
 * Draws the text as usual, then, when the underline is on, a bar over the bottom 4 pixels of the
 * view between the side paddings, in the colour last given to setUnderlineVisibility.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A tab label in a colour that can show a line of that colour under its text.
 */
public class UnderlineTwoTextView extends TextView {
    private final Paint paint = new Paint();
    private boolean underline;

    public UnderlineTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderlineVisibility(int visibility, int color) {
        // Only View.VISIBLE shows the line; INVISIBLE and GONE both hide it, and the text takes
        // the colour either way.
        underline = visibility == View.VISIBLE;
        paint.setColor(color);
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underline) {
            // For a view 40 pixels tall, the bar covers y 36 to 40.
            canvas.drawRect(getPaddingLeft(), getHeight() - 4, getWidth() - getPaddingRight(), getHeight(), paint);
        }
    }
}
