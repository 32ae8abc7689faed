package io.rong.contactcard.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the contact-card plug-in's message: the card of one person. */
@MessageTag("RC:CardMsg")
public class ContactMessage extends MessageContent {
    private String id;
    private String name;

    public static ContactMessage obtain(String id, String name) {
        ContactMessage message = new ContactMessage();
        message.id = id;
        message.name = name;
        return message;
    }

    public String getName() {
        return name;
    }
}
