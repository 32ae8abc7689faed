package io.rong.message;

import java.io.Serializable;

/** Stand-in for the IM library's article of a public service message: title, digest, picture and link. */
public class RichContentItem implements Serializable {
    private String title;
    private String digest;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
