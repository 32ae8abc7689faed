/*
 * Copies a local file into the public Pictures collection. From Android Q it inserts a MediaStore
 * entry under the Pictures relative path and writes through the returned Uri. On older versions it
 * writes a file directly into the public Pictures folder. The result is false when the entry
 * cannot be created or any read or write throws IOException.
 */
package io.rongcloud.moment.kit.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Copies media into the public gallery.
 */
public class KitStorageUtils {

    /** Copies the file into the public pictures folder; answers whether it was saved. */
    public static boolean saveMediaToPublicDir(Context context, File file, String type) {
        // The type is prefixed to the name. For example, type "image" and file "a.jpg" give
        // "image_a.jpg", and that name is used for both the MediaStore display name and the older
        // file path.
        String name = type + "_" + file.getName();
        try (InputStream in = new FileInputStream(file)) {
            // This branch always returns, so the direct-file path below runs only before Q.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                String mimeType = URLConnection.guessContentTypeFromName(name);
                // The MIME type is guessed from the name's extension. When the guess fails, the
                // type is joined with "/jpeg", so "image" becomes "image/jpeg".
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType == null ? type + "/jpeg" : mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the entry cannot be created, and the method reports
                // false without copying.
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    return out != null && copy(in, out);
                }
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked. If the folder is missing, the FileOutputStream
            // below throws and the catch returns false.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                return copy(in, out);
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Copies in chunks of at most 8192 bytes until read returns -1 at end of stream. The
        // method returns true or throws, so any failure shows up through the caller's IOException
        // catch.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return true;
    }
}
