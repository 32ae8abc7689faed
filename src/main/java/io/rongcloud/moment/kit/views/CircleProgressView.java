/*
 * Draws progress as a ring: a dark grey full circle and a white arc over it that starts at the top
 * and runs clockwise. The arc sweeps 360 * progress / max degrees, and each setter redraws.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills as a download progresses.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setMax(int max) {
        // Values below 1 become 1, so onDraw never divides by zero; for example, setMax(0) behaves
        // like setMax(1).
        this.max = Math.max(max, 1);
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is not clamped to the range 0 to max.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by 6 px, the same as the stroke width, so the stroke stays inside the
        // view.
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        // The arc starts at -90 degrees, the top of the circle. The float 360f keeps the sweep
        // fractional: progress 25 of 100 gives 90 degrees, and 1 of 3 gives 120.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}
