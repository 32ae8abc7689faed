package io.rong.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the IM kit's zoomable picture view: shows the bitmap at its plain size. */
public class SubsamplingScaleImageView extends ImageView {

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The uri is ignored in this stub, and the bitmap is shown without pinch zoom. The real view
     * can zoom, and it can decode a large picture from the file in tiles.
     */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri uri) {
        setImageBitmap(bitmap);
    }
}
