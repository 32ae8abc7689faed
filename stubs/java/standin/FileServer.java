package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Stand-in for the file server: an upload is copied into the app's cache ("standin-files") and
 * served back by its URL; the seed data's pictures are the files in stubs/files.
 */
public final class FileServer {
    public static final String BASE = "https://files.standin.example/";

    private FileServer() {
    }

    /** The URL of the stored copy, or null when the file cannot be read. */
    public static String upload(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String name = UUID.randomUUID() + "-" + file.getName();
        try {
            Files.copy(file.toPath(), new File(dir(), name).toPath());
        } catch (IOException e) {
            return null;
        }
        return BASE + name;
    }

    /** The file the URL names, or null when the server has none. */
    public static File download(String url) {
        if (url == null || !url.startsWith(BASE)) {
            return null;
        }
        String name = url.substring(BASE.length());
        File file = new File(dir(), name);
        if (!file.isFile()) {
            file = new File("stubs/files", name);
        }
        return file.isFile() ? file : null;
    }

    private static File dir() {
        File dir = new File(State.context.getCacheDir(), "standin-files");
        dir.mkdirs();
        return dir;
    }
}
