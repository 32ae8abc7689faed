package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's public service article message: one article. */
@MessageTag("RC:PSImgTxtMsg")
public class PublicServiceRichContentMessage extends MessageContent {
    private RichContentItem message;

    public RichContentItem getMessage() {
        return message;
    }
}
