package com.melnodex.chat;

/**
 * 聊天记录列表的一项: 消息(ChatMessageBean)或事件(ChatEventBean)
 */
public abstract class BaseChatMessageBean {
}
