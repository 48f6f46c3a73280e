// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message.spec;

import com.newland.mtypex.message.Message2;

/** The fields of a message and the class that holds them. */
public class MessageSpec extends FieldSpecList {

    private final Class<? extends Message2> messageClass;

    public MessageSpec(Class<? extends Message2> messageClass) {
        this.messageClass = messageClass;
    }

    public Class<? extends Message2> getMessageClass() {
        return messageClass;
    }
}
