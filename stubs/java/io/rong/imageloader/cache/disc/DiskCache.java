package io.rong.imageloader.cache.disc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.State;

/** Stand-in for the image loader's disk cache: downloaded pictures kept in the app's cache, by URL. */
public class DiskCache {

    /** The cached copy of the picture at the URL, or null. */
    public File get(String imageUri) {
        File file = file(imageUri);
        return file.isFile() ? file : null;
    }

    public File put(String imageUri, File source) {
        File file = file(imageUri);
        try {
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return source;
        }
        return file;
    }

    private File file(String imageUri) {
        File dir = new File(State.context.getCacheDir(), "imageloader");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(imageUri.hashCode()));
    }
}
