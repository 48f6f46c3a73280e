package com.melnodex.chat;

/**
 * 聊天事件: 成员变动或日期分隔
 */
public class ChatEventBean extends BaseChatMessageBean {

    public enum EVENT {
        MEMBER_INVITED, MEMBER_JOINED, MEMBER_KICKED, MEMBER_LEAVE, TIMER
    }

    private String message;
    private EVENT event;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EVENT getEvent() {
        return event;
    }

    public void setEvent(EVENT event) {
        this.event = event;
    }
}
