/*
 * Builds a watermark drawable: Builder collects the text and colours, and build freezes them into
 * a WaterMark. The text defaults to the cached name of the signed-in staff. getBitmapDrawable
 * paints one 240 by 160 tile with the background colour and the text turned about the tile's
 * centre, then repeats that tile in both directions to fill whatever bounds the drawable is given.
 * Each call makes a new bitmap.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * A tiled background of slanted text, by default the signed-in user's name in light grey.
 */
public class WaterMark {
    private final Context context;
    private final String content;
    private final int contentColor;
    private final int backgroundColor;

    private WaterMark(Context context, String content, int contentColor, int backgroundColor) {
        this.context = context;
        this.content = content;
        this.contentColor = contentColor;
        this.backgroundColor = backgroundColor;
    }

    public Drawable getBitmapDrawable() {
        // ARGB_8888 keeps alpha, so the translucent default text and the transparent default
        // background show what lies behind.
        Bitmap tile = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(contentColor);
        paint.setTextSize(28);
        // Minus 20 degrees turns the text counter-clockwise about the tile's centre, (120, 80);
        // the text then starts at x 30 with its baseline at 90 in that turned frame.
        canvas.rotate(-20, 120, 80);
        // A null text draws nothing, leaving a tile of plain background.
        canvas.drawText(content == null ? "" : content, 30, 90, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    public static class Builder {
        private final Context context;
        private String content;
        /**
         * Black at alpha 40 of 255 gives a faint grey.
         */
        private int contentColor = Color.argb(40, 0, 0, 0);
        private int backgroundColor = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
            // Read once, when the builder is made; setContent afterwards replaces it, and with no
            // cached staff info the text stays null.
            StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
            content = me == null ? null : me.getName();
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder setBackGroudColor(int color) {
            backgroundColor = color;
            return this;
        }

        public WaterMark build() {
            return new WaterMark(context, content, contentColor, backgroundColor);
        }
    }
}
