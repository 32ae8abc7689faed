package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's ImageMessage: the picture's local, remote and thumbnail URIs. */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private String localUri;
    private String remoteUri;
    private String thumUri;

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public void setLocalUri(Uri uri) {
        localUri = uri == null ? null : uri.toString();
    }

    public void setRemoteUri(Uri uri) {
        remoteUri = uri == null ? null : uri.toString();
    }

    public void setThumUri(Uri uri) {
        thumUri = uri == null ? null : uri.toString();
    }
}
