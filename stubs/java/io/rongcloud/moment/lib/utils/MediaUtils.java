package io.rongcloud.moment.lib.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import standin.State;

/** Stand-in for the moment SDK's media helpers. */
public class MediaUtils {

    public static boolean isLegalRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLegalLocalUrl(String url) {
        return url != null && (url.startsWith("file://") || url.startsWith("content://"));
    }

    public static String getImageName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? String.valueOf(url.hashCode()) : name;
    }

    /** The folder downloads are kept in. */
    public static String getCachePath() {
        File dir = new File(State.context.getCacheDir(), "moment");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
