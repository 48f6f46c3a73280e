// Stand-in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2.AVIMMessage): a message;
// id, sender, time and conversation are set by the in-process server when it is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String messageId;
    String from;
    long timestamp;
    String conversationId;
    protected String content;

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
