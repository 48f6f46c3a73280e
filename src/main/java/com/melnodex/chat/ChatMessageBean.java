package com.melnodex.chat;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 聊天消息
 */
public class ChatMessageBean extends BaseChatMessageBean {

    public enum FROM {
        ME, OTHER
    }

    public enum STATUS {
        SENDING, SUCCESS, ERROR
    }

    private String messageId;
    private AVIMMessage message;
    private FROM from;
    private STATUS status;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public AVIMMessage getMessage() {
        return message;
    }

    public void setMessage(AVIMMessage message) {
        this.message = message;
    }

    public FROM getFrom() {
        return from;
    }

    public void setFrom(FROM from) {
        this.from = from;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }
}
