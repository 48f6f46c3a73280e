package com.melnodex.chat;

/**
 * 历史会话: 会话id、最后一条消息的发送者和内容
 */
public class HistoryConvBean {

    private String convId;
    private String lastClientId;
    private String lastMessage;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getLastClientId() {
        return lastClientId;
    }

    public void setLastClientId(String lastClientId) {
        this.lastClientId = lastClientId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
