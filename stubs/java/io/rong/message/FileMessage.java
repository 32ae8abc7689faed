package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's file message: the file's name, size and where it is. */
@MessageTag("RC:FileMsg")
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String localPath;

    public static FileMessage obtain(Uri localUri, String name, long size) {
        FileMessage message = new FileMessage();
        message.localPath = localUri.toString();
        message.name = name;
        message.size = size;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
