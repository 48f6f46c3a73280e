/*
 * Receives LeanCloud message callbacks and forwards incoming messages to
 * ChatClient.distributeMessage, while delivery receipts are ignored.
 */
package com.melnodex.chat;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;

/**
 * 封装leancloud的消息收发回调接口
 */
public class ChatMessageReciver extends AVIMMessageHandler  {

    private ChatClient chatClient;

    public ChatMessageReciver(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    /**
     * 接收消息
     *
     * @param message
     * @param conv
     * @param client
     */
    @Override
    public void onMessage(AVIMMessage message, AVIMConversation conv,
                          AVIMClient client) {
        // Drops the message when no ChatClient was given or the callback carries no client.
        if(chatClient == null || client == null) return;

        // Messages delivered to a client whose id differs from the ChatClient's id are dropped, so
        // only the wrapped client's messages are distributed.
        if(!client.getClientId().equals(chatClient.getClientId())) return;
        
        chatClient.distributeMessage(message, conv, client);
    }

    /**
     * 发送方获知消息已被接收方收到
     */
    @Override
    public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation,
            AVIMClient client) {
    }
}
