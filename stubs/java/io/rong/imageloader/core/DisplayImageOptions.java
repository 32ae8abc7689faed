package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import io.rong.imageloader.core.assist.ImageScaleType;

/** Stand-in for the image loader's options: only the memory and disk caching take effect. */
public class DisplayImageOptions {
    boolean cacheInMemory;
    boolean cacheOnDisk;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder showImageOnLoading(Drawable drawable) {
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            return this;
        }

        /**
         * Returns the one shared instance, so later builder calls alter built options; the real
         * build makes a new object.
         */
        public DisplayImageOptions build() {
            return options;
        }
    }
}
