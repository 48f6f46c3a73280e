/*
 * Turns LeanCloud conversation callbacks into ChatClient events: each membership change becomes a
 * readable text built from member names and is passed to distributeEvent with the matching EVENT
 * type, while unread offline counts go to distributeOfflineMessage. Every callback does nothing
 * when no ChatClient was given.
 */
package com.melnodex.chat;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;

import java.util.List;

/**
 * 封装leancloud的会话事件回调接口
 */
public class ChatEventHandler extends AVIMConversationEventHandler {
    private ChatClient chatClient;
    
    public ChatEventHandler(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    /**
     * 当前用户被邀请加入一个会话
     *
     * @param client    用户原始实例
     * @param conv      被加入的会话
     * @param operatorId
     */
    @Override
    public void onInvited(
            AVIMClient client, AVIMConversation conv, String operatorId) {

        if(chatClient == null) return;
        
        // The text is built from the operator's name as ChatClient resolves it; kicks follow the
        // same pattern.
        String content = "被" + chatClient.getMemberNameById(operatorId) + "邀请加入会话";
        chatClient.distributeEvent(ChatEventBean.EVENT.MEMBER_INVITED, conv, content);
    }

    /**
     * 当前用户被踢出一个会话
     */
    @Override
    public void onKicked(AVIMClient client, AVIMConversation conv, String operatorId) {
        if(chatClient == null) return;

        String content = "被" + chatClient.getMemberNameById(operatorId) + "踢出会话";
        chatClient.distributeEvent(ChatEventBean.EVENT.MEMBER_KICKED, conv, content);
    }

    /**
     * 一个成员加入当前会话
     *
     * @param client    用户原始实例
     * @param conv      加入的会话
     * @param memberIds 加入到会话中的成员的onlyCode集合
     * @param operatorId
     */
    @Override
    public void onMemberJoined(AVIMClient client, final AVIMConversation conv, 
            final List<String> memberIds, String operatorId) {
        if(chatClient == null) return;

        // Member info is checked and queried first, and the event is sent only from the query
        // callback so the names in the text come after that lookup; the status flag is ignored, so
        // the event is sent even when the query fails.
        chatClient.checkInfoOfClient(memberIds);
        chatClient.queryClientInfo(new ChatClient.ClientInfoQueryListener() {
            @Override
            public void onClientInfoQueryListener(boolean status) {
                String content = getMemberNickById(memberIds) + "加入会话";
                chatClient.distributeEvent(ChatEventBean.EVENT.MEMBER_JOINED, conv, content);
            }
        });
    }

    /**
     * Joins the resolved names of the ids in list order inside brackets, comma separated with no
     * spaces: two ids give "[n1,n2]" and an empty list gives "[]".
     */
    private String getMemberNickById(List<String> memberIds) {
        String str = "[";
        String fuhao = "";
        for(String id : memberIds) {
            str += fuhao
                + chatClient.getMemberNameById(id);
            fuhao = ",";
        }
        str += "]";
        return str;
    }
    
    /** 
     * 会话中有成员退出
     *
     * @param client    用户原始实例
     * @param conv      退出的会话
     * @param memberIds 退出会话的成员的onlyCode集合
     * @param operatorId 操作者
     */
    @Override
    public void onMemberLeft(AVIMClient client, AVIMConversation conv,
            List<String> memberIds, String operatorId) {
        if(chatClient == null) return;

        // Unlike joins, no info query runs first; the names are whatever getMemberNameById returns
        // right away.
        String content = getMemberNickById(memberIds) + "离开会话";
        chatClient.distributeEvent(ChatEventBean.EVENT.MEMBER_LEAVE, conv, content);
    }
        
    public void onOfflineMessagesUnread(AVIMClient client,
        AVIMConversation conversation, int count) {
        if(chatClient == null) return;

        // Only the conversation id and unread count are forwarded, not the conversation object.
        chatClient.distributeOfflineMessage(conversation.getConversationId(), count);
    }
}
