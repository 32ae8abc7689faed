/*
 * Picks a picture in steps that run through the calling Activity. selectPicture starts the system
 * content picker under REQUEST_ALBUM, and the activity must forward its onActivityResult here.
 * Without a target id the picked URI goes straight to the listener. With one, a square crop is
 * started under REQUEST_CROP; it writes to a cache file named after the target id, and that file's
 * URI is reported when the crop returns. getRotateBitmap and compressImageFromUri work on their
 * own on any readable URI.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the album and shrinks pictures for upload. A user's portrait (a target id
 * is set) is cropped square first, into a file of the cache folder.
 */
public class PhotoUtils {
    /**
     * Request codes passed through the host activity; they must not clash with the activity's own
     * codes.
     */
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_ALBUM = 4;
    private static final int MAX_SIDE = 1280;
    private final OnPhotoResultListener listener;
    /**
     * Null means no crop. When set, an album result goes to the crop step, and the value also
     * names the crop file.
     */
    private String targetId;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri imageUri, Uri thumbUri);

        void onPhotoCancel();
    }

    public PhotoUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    /** Picks for a pin notice; the album answers under REQUEST_ALBUM for every caller. */
    public void setPinSelect(boolean pinSelect) {
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // Image and thumbnail are the same crop file. The URI is rebuilt from targetId, so
                // changing the target id while the crop runs would report a different file.
                listener.onPhotoResult(cropUri(activity), cropUri(activity));
            } else {
                listener.onPhotoCancel();
            }
            return;
        }
        // Other request codes are ignored, so the activity can forward every result here.
        if (requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Any non-null target id, even an empty one, sends the picture to the crop step.
            if (targetId != null) {
                crop(activity, data.getData());
            } else {
                listener.onPhotoResult(data.getData(), data.getData());
            }
        } else {
            listener.onPhotoCancel();
        }
    }

    /** Without a cropping app the picture is handed on as it is. */
    private void crop(Activity activity, Uri uri) {
        // Starts a 1:1 crop through the "com.android.camera.action.CROP" action, which writes its
        // output to the cache file given in EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropUri(activity));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // When no app handles the crop intent, the uncropped URI is reported, as on the
            // no-target path.
            listener.onPhotoResult(uri, uri);
        }
    }

    private Uri cropUri(Context context) {
        // Target "u1" gives portrait_u1.jpg in the cache folder; a null target gives
        // portrait_null.jpg. A later crop for the same target overwrites the file.
        return Uri.fromFile(new File(context.getCacheDir(), "portrait_" + targetId + ".jpg"));
    }

    /** The picture, or null when it cannot be read. */
    public static Bitmap getRotateBitmap(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode, and the stream is closed in every
            // case. No rotation is applied here.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the picture, its longer side at most 1280 pixels, as a JPEG to the cache folder and
     * gives its path; the path is of a missing file when the picture cannot be read.
     */
    public String compressImageFromUri(Context context, Uri uri) {
        // The name comes from the last path segment: ".../IMG_1.png" gives
        // compressed_IMG_1.png.jpg, and a URI without a path gives compressed_null.jpg. Two URIs
        // with the same last segment write to the same file.
        File out = new File(context.getCacheDir(), "compressed_" + new File(String.valueOf(uri.getPath())).getName() + ".jpg");
        Bitmap bitmap = getRotateBitmap(uri, context);
        if (bitmap == null) {
            return out.getAbsolutePath();
        }
        // The scale is capped at 1, so small pictures are not enlarged: 4000x3000 gives 0.32 and
        // 1280x960, while 800x600 stays as it is.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            // A failed write removes the partial file, so the returned path then names no file, as
            // in the unreadable case.
            out.delete();
        }
        return out.getAbsolutePath();
    }
}
