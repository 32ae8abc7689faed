/*
 * Turns a picked photo into an uploaded portrait. The PhotoUtils result listener records the image
 * URI and passes the compressed file path to upload. The upload callback then reports back through
 * the portrait listener on the UI thread. The listener has to be set before a photo result
 * arrives, because both upload callbacks call it without a check.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.app.Activity;
import android.net.Uri;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

import java.io.File;

/**
 * Uploads the picture that the photo helper gives, shrunk, as the user's portrait and reports its
 * URL.
 */
public class UploadPortraitUtil {
    private final PhotoUtils photoUtils;
    /**
     * Set when a photo result arrives and cleared only after a successful upload, so after a
     * failed upload it still holds the picked image.
     */
    private Uri uploadFileUri;
    private onUploadPortraitListener listener;

    public interface onUploadPortraitListener {
        void onUploadSuccess(String thumbUrl, String largeUrl);

        void onUploadFailed(RceErrorCode errorCode);
    }

    public UploadPortraitUtil(final Activity activity) {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri imageUri, Uri thumbUri) {
                uploadFileUri = imageUri;
                // thumbUri is ignored; only the full image is compressed and uploaded.
                upload(photoUtils.compressImageFromUri(activity, imageUri));
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    private void upload(String path) {
        ThemeTask.getInstance().uploadFile(new File(path), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String url) {
                // Cleared before the listener runs, so a listener that reads getUploadFileUri sees
                // null after success.
                uploadFileUri = null;
                // The upload yields a single URL, so it is reported as both the thumbnail and the
                // large image.
                listener.onUploadSuccess(url, url);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                listener.onUploadFailed(errorCode);
            }
        });
    }

    public PhotoUtils getPhotoUtils() {
        return photoUtils;
    }

    public void setUploadFileUri(Uri uri) {
        uploadFileUri = uri;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    public void setUploadPortraitListener(onUploadPortraitListener listener) {
        this.listener = listener;
    }
}
