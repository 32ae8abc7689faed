package cn.rongcloud.rce.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.StaffInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.State;

/**
 * Stand-in for the SDK's default portraits: a coloured square with the name's first character,
 * written once per user to the cache folder; a user's own portrait URL wins.
 */
public class DefaultPortraitGenerate {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935};

    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        return TextUtils.isEmpty(staffInfo.getPortraitUrl())
                ? generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId()) : staffInfo.getPortraitUrl();
    }

    public static String generateDefaultAvatar(String name, String id) {
        File file = new File(State.context.getCacheDir(), "portrait_" + id + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLORS[Math.abs(String.valueOf(id).hashCode()) % COLORS.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(TextUtils.isEmpty(name) ? "?" : name.substring(0, 1), 48, 64, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return Uri.EMPTY.toString();
            }
        }
        return Uri.fromFile(file).toString();
    }
}
