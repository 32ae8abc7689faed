package io.rongcloud.moment.lib;

import java.io.File;

/** Stand-in for the moment SDK's upload hook: the app uploads a file and returns its URL, or null. */
public interface IUploadFileCallback {
    String uploadFile(File file);
}
