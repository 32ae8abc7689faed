/*
 * Loads a picture by URL through the shared ImageLoader and sets it as this view's bitmap once it
 * arrives. displayImage records the requested URL in a field before starting the load, and the
 * completion callback compares its URI with that field, so only the latest request ever changes
 * the picture. displayCoverImage puts a default resource in place first and then starts the load.
 * setRadius is separate from loading: it clips the view to a rounded outline.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;

/**
 * An image view that loads its picture by URL through the image loader. The picture set before
 * (a default portrait, say) stays until the load succeeds; a late answer for an older URL is
 * dropped.
 */
public class AsyncImageView extends ImageView {
    /**
     * One options object is shared by every instance; it caches results both in memory and on
     * disk, so a repeated URL can be served from either cache.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Holds the last URL requested, including null or empty ones; onLoadingComplete checks it to
     * drop answers for earlier requests.
     */
    private String url;

    public AsyncImageView(Context context) {
        super(context);
        // Only the code-built constructor sets CENTER_CROP; an inflated view keeps the scale type
        // given in its layout.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners by the radius in pixels. */
    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current size each time it is asked for, so
                // the rounding follows later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void displayImage(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            // With no URL nothing is loaded and the current picture stays, but the field is
            // already cleared, so any load still running for an older URL is dropped.
            return;
        }
        ImageLoader.getInstance().loadImage(url, null, OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Example: displayImage("a") then displayImage("b"); if "a" finishes last, "a"
                // does not equal "b" and its bitmap is ignored. A null field never matches.
                if (imageUri.equals(AsyncImageView.this.url)) {
                    setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, null);
    }

    /** Shows the default cover, then the header's cover once it is loaded. */
    public void displayCoverImage(MomentHeaderModel model, int defaultDrawableRes) {
        // The default is set first so it shows while loading, and it stays if the load fails
        // because the failure callback does nothing.
        setImageResource(defaultDrawableRes);
        displayImage(model.getCoverUrl());
    }
}
