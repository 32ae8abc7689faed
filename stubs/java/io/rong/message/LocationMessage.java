package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM library's LocationMessage. */
public class LocationMessage extends MessageContent {
}
