package cn.rongcloud.rce.lib;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.State;

/**
 * Stand-in for the SDK's file server: an upload keeps a copy of the file in the app's files
 * folder and answers its address.
 */
public class ThemeTask {
    private static final ThemeTask INSTANCE = new ThemeTask();

    public static ThemeTask getInstance() {
        return INSTANCE;
    }

    public void uploadFile(File file, String mimeType, SimpleResultCallback<String> callback) {
        File uploaded = new File(new File(State.context.getFilesDir(), "uploads"), file.getName());
        try {
            uploaded.getParentFile().mkdirs();
            Files.copy(file.toPath(), uploaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onSuccess(Uri.fromFile(uploaded).toString());
        } catch (IOException e) {
            callback.onFail(RceErrorCode.MISC_FAILURE);
        }
    }

    /** Uploads finish at once here, so there is nothing left to cancel. */
    public void cancelRequest(String path) {
    }
}
