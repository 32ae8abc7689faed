package io.rongcloud.moment.lib.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the moment SDK's feed content: text and pictures. */
public class FeedContent {
    private String text;
    private List<MediaData> mediaData;

    public String getText() {
        return text;
    }

    public List<MediaData> getMediaData() {
        if (mediaData == null) {
            mediaData = new ArrayList<>();
        }
        return mediaData;
    }
}
