package io.rong.imageloader.core.listener;

import android.view.View;

/** Stand-in for the image loader's progress listener. */
public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
