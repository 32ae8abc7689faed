package cn.rongcloud.rce.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import cn.rongcloud.rce.lib.model.StaffInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.State;

/**
 * Stand-in for the SDK's default portrait: a square in a colour taken from the user id with the
 * last character of the name, saved as a PNG in the app's cache.
 */
public class DefaultPortraitGenerate {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFF4511E, 0xFF8E24AA, 0xFF00897B};

    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        File file = new File(State.context.getCacheDir(), "portrait_" + staffInfo.getUserId() + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLORS[Math.abs(staffInfo.getUserId().hashCode()) % COLORS.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            String name = staffInfo.getName();
            canvas.drawText(name.substring(name.length() - 1), 48, 64, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }
}
