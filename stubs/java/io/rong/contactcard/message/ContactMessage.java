package io.rong.contactcard.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the contact-card plug-in's message. */
public class ContactMessage extends MessageContent {
}
