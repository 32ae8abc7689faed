/*
 * Renders a text once into a small bitmap tile and wraps the tile in a drawable that repeats in
 * both directions. The Builder collects the text, and build() runs the private constructor, which
 * sizes the tile from the text width, rotates the canvas and draws the text. getBitmapDrawable
 * returns that one drawable every time.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A background tiled with a faint, slanted text (the viewer's name) that marks screenshots.
 */
public class WaterMark {
    private final BitmapDrawable drawable;

    private WaterMark(Context context, String content) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour is black with a low alpha (0x22), so the text comes out faint.
        paint.setColor(0x22000000);
        paint.setTextSize(14 * density);
        // A tile is the text width plus 60 dp, with the text starting 30 dp in, so each side has a
        // 30 dp margin; the height is a fixed 90 dp.
        int width = (int) (paint.measureText(content) + 60 * density);
        int height = (int) (90 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is rotated -20 degrees about the tile's centre before drawing, so the text is
        // slanted across the tile.
        canvas.rotate(-20, width / 2f, height / 2f);
        // The text's baseline sits at the tile's vertical centre.
        canvas.drawText(content, 30 * density, height / 2f, paint);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        // REPEAT on both axes fills any background size with copies of the tile.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public BitmapDrawable getBitmapDrawable() {
        return drawable;
    }

    public static class Builder {
        private final Context context;
        private String content = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public WaterMark build() {
            return new WaterMark(context, content);
        }
    }
}
