package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imageloader.cache.disc.DiskCache;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import standin.FileServer;

/**
 * Stand-in for the IM kit's image loader: decodes local files and the stand-in file server's
 * files (no network fetch), keeps remote ones in a disk cache when asked, and calls back on the
 * main looper.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Map<String, Bitmap> memoryCache = new HashMap<>();
    private final DiskCache diskCache = new DiskCache();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public void clearMemoryCache() {
        memoryCache.clear();
    }

    public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Loading and decoding run here on the main looper at full size, with targetSize ignored,
        // while Universal Image Loader decodes on its worker threads and scales the picture to the
        // target size.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onLoadingStarted(uri, null);
            Bitmap bitmap = options.cacheInMemory ? memoryCache.get(uri) : null;
            File file = bitmap == null ? fetch(uri, options.cacheOnDisk) : null;
            if (file != null) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (progressListener != null) {
                    progressListener.onProgressUpdate(uri, null, (int) file.length(), (int) file.length());
                }
            }
            if (bitmap == null) {
                listener.onLoadingFailed(uri, null, new FailReason(new FileNotFoundException(uri)));
                return;
            }
            if (options.cacheInMemory) {
                memoryCache.put(uri, bitmap);
            }
            listener.onLoadingComplete(uri, null, bitmap);
        });
    }

    private File fetch(String uri, boolean cacheOnDisk) {
        if (uri == null) {
            return null;
        }
        File file;
        if (uri.startsWith("file://")) {
            file = new File(Uri.parse(uri).getPath());
        } else if (uri.startsWith("/")) {
            file = new File(uri);
        } else {
            file = diskCache.get(uri);
            if (file == null) {
                file = FileServer.download(uri);
                if (file != null && cacheOnDisk) {
                    file = diskCache.put(uri, file);
                }
            }
        }
        return file != null && file.isFile() ? file : null;
    }
}
