package io.rongcloud.moment.lib.model;

/** Stand-in for the moment SDK's media item of a feed: the picture's URL and its thumbnail's. */
public class MediaData {
    private String url;
    private String thumbnail;

    public MediaData(String url, String thumbnail) {
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
