package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * Stand-in for the IM kit's image view: shows a picture on this device that it is given, else the
 * default picture; it fetches nothing from the network.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path != null && (url.startsWith("/") || url.startsWith("file:")) && new File(path).isFile()) {
            setImageURI(Uri.fromFile(new File(path)));
        } else {
            setImageResource(defaultResId);
        }
    }
}
