// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message;

/** The message being packed. */
public class MessageData {

    private final Message2 message;

    public MessageData(Message2 message) {
        this.message = message;
    }

    public Message2 getMessage() {
        return message;
    }
}
