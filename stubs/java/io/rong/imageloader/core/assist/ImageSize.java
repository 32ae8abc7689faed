package io.rong.imageloader.core.assist;

/** Stand-in for the image loader's target size; the stand-in decodes pictures at full size. */
public class ImageSize {
}
