package cn.rongcloud.rce.lib;

import java.io.File;

import standin.FileServer;

/** Stand-in for the SDK's theme task: uploads a file to the stand-in file server and answers its URL. */
public class ThemeTask {
    private static final ThemeTask INSTANCE = new ThemeTask();

    public static ThemeTask getInstance() {
        return INSTANCE;
    }

    public void uploadFile(File file, SimpleResultCallback<String> callback) {
        String url = FileServer.upload(file);
        if (url == null) {
            callback.onFail(RceErrorCode.MISC_FAILURE);
        } else {
            callback.onSuccess(url);
        }
    }

    /** The file server keeps any kind of file. */
    public void uploadFile(File file, String mimeType, SimpleResultCallback<String> callback) {
        uploadFile(file, callback);
    }

    /** Uploads finish at once here, so there is nothing left to cancel. */
    public void cancelRequest(String path) {
    }
}
