package io.rong.imageloader.core.assist;

/** Stand-in for the image loader's scale types. */
public enum ImageScaleType {
    /**
     * Only NONE is offered, while the library has further scale types.
     */
    NONE
}
