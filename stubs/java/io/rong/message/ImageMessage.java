package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's ImageMessage. */
public class ImageMessage extends MessageContent {
}
