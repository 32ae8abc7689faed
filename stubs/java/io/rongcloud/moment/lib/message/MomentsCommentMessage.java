package io.rongcloud.moment.lib.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the moment SDK's comment notice, an IM message that the moment task consumes. */
public class MomentsCommentMessage extends MessageContent {
}
