package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.FileServer;

/**
 * Stand-in for the IM kit's image view: shows a picture on this device or of the stand-in file
 * server that it is given, else the default picture; it fetches nothing from the network.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        File file = file(url);
        if (file != null) {
            show(file.getPath());
        } else {
            setImageResource(defaultResId);
        }
    }

    /** A picture on this device or the file server; anything else leaves the current picture. */
    public void setAvatar(Uri uri) {
        File file = uri == null ? null : file(uri.toString());
        if (file != null) {
            show(file.getPath());
        }
    }

    private static File file(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path != null && (url.startsWith("/") || url.startsWith("file:")) && new File(path).isFile()) {
            return new File(path);
        }
        return FileServer.download(url);
    }

    /** The generated portrait of the user. */
    public void setAvatar(String userId, String name, int defaultResId) {
        setAvatar(DefaultPortraitGenerate.generateDefaultAvatar(name, userId), defaultResId);
    }

    private void show(String path) {
        try (InputStream in = new FileInputStream(path)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    public void setCornerRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
