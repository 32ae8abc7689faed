/*
 * Static helpers for attachment files: turning a picked URI into a path, guessing a MIME type from
 * a file name, and locating the app-specific download folder.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Files of attachments.
 */
public class FileUtils {

    /**
     * The file behind a picked picture: its path from the media store, or the path of a file URI.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        // Any scheme other than content, such as file, is taken to carry the path in the URI
        // itself.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources accepts a null cursor and skips closing it, so the null check below
        // is enough.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Null when the provider returns no row; otherwise it is whatever the provider stored
            // in the DATA column.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static String getMimeTypeByFileType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        // A missing or unknown extension falls back to the generic binary type, so the result is
        // never null.
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The folder that downloaded attachments go to, made when missing.
     */
    public static String getAttachDownloadDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "download");
        // The result of mkdirs is ignored; an existing folder is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
