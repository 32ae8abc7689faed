/*
 * Gives each kind of row in the moments adapters an int view type: 0 for the header, the matching
 * FeedType value for each feed row, and 100 to 102 for the footer, empty and deleted rows.
 */
package io.rongcloud.moment.kit.adapter;

import io.rongcloud.moment.lib.model.FeedType;

/**
 * The kinds of rows of a moments list. A feed row's type is its feed type.
 */
public enum ItemType {
    TYPE_HEADER(0),
    /**
     * The adapters tell rows apart by these ints alone, so the FeedType values must not be 0 or
     * 100 to 102.
     */
    TYPE_TEXT(FeedType.TYPE_TEXT.getValue()),
    TYPE_IMAGE(FeedType.TYPE_IMAGE.getValue()),
    TYPE_VIDEO(FeedType.TYPE_VIDEO.getValue()),
    TYPE_TEXT_AND_IMAGE(FeedType.TYPE_TEXT_AND_IMAGE.getValue()),
    TYPE_FOOTER_COVER(100),
    TYPE_EMPTY(101),
    TYPE_DELETE(102);

    private final int type;

    ItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
