package com.melnodex.chat;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史会话及未读消息模型
 * 未读数按会话id记录, 每次变动后以JSON({会话id:条数})交给ChatClient.saveUnreadMessage保存
 */
public class HistoryConvsModel {

    public static interface OnQueryHistoryConvListener {
        public void onQueryHistoryConvListener(boolean status, List<HistoryConvBean> convs, String message);
    }

    public static interface OnNoReadMessageListener {
        public void onNoReadMessage(String convId, int num);
    }

    private ChatClient chatClient;
    private Map<String, Integer> unreadMap = new LinkedHashMap<>();
    private OnNoReadMessageListener noReadMessageListener;

    public HistoryConvsModel(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    public void setNoReadMessageListener(OnNoReadMessageListener listener) {
        this.noReadMessageListener = listener;
    }

    /**
     * 查询当前用户的最近会话, 按最后活动时间倒序, 每个会话带最后一条消息
     */
    public void queryRecentConv(final OnQueryHistoryConvListener listener) {
        chatClient.login(new ChatClient.ChatClientLoginListener() {
            @Override
            public void onChatLoginListener(boolean status, String clientId, String message) {
                if (!status) {
                    listener.onQueryHistoryConvListener(false, null, message);
                    return;
                }
                chatClient.getClient().getQuery().findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        if (e != null || conversations == null) {
                            listener.onQueryHistoryConvListener(false, null, "查询会话失败:" + (e == null ? "" : e.getMessage()));
                            return;
                        }
                        queryLastMessages(conversations, listener);
                    }
                });
            }
        });
    }

    private void queryLastMessages(final List<AVIMConversation> conversations, final OnQueryHistoryConvListener listener) {
        final List<HistoryConvBean> convs = new ArrayList<>();
        if (conversations.isEmpty()) {
            listener.onQueryHistoryConvListener(true, convs, "");
            return;
        }
        final int[] pending = {conversations.size()};
        for (AVIMConversation conv : conversations) {
            final HistoryConvBean bean = new HistoryConvBean();
            bean.setConvId(conv.getConversationId());
            bean.setLastMessage("");
            convs.add(bean);
            conv.queryMessages(1, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    if (e == null && messages != null && messages.size() > 0) {
                        AVIMMessage last = messages.get(messages.size() - 1);
                        bean.setLastClientId(last.getFrom());
                        bean.setLastMessage(ChatClient.getMessageText(last));
                        chatClient.checkInfoOfClient(last.getFrom());
                    }
                    if (--pending[0] == 0) {
                        listener.onQueryHistoryConvListener(true, convs, "");
                    }
                }
            });
        }
    }

    /**
     * 收到一条不在打开的会话中的消息
     */
    public void distributeUnReadMessage(String convId, AVIMMessage message) {
        addUnread(convId, 1);
    }

    /**
     * 登录时服务器报告的离线未读消息数
     */
    public void distributeOfflineMessage(String convId, int num) {
        addUnread(convId, num);
    }

    private void addUnread(String convId, int num) {
        if (convId == null || num <= 0) return;
        Integer old = unreadMap.get(convId);
        int count = (old == null ? 0 : old) + num;
        unreadMap.put(convId, count);
        save();
        if (noReadMessageListener != null) {
            noReadMessageListener.onNoReadMessage(convId, count);
        }
    }

    public int getUnReadMessage(String convId) {
        Integer num = unreadMap.get(convId);
        return num == null ? 0 : num;
    }

    public int getAllUnReadMessage() {
        int all = 0;
        for (Integer num : unreadMap.values()) {
            all += num;
        }
        return all;
    }

    /**
     * 清除指定会话的未读数, convId为null时清除全部
     */
    public void clearNoReadMessage(String convId) {
        if (convId == null) {
            unreadMap.clear();
        } else if (unreadMap.remove(convId) == null) {
            return;
        }
        save();
        if (noReadMessageListener != null) {
            noReadMessageListener.onNoReadMessage(convId, 0);
        }
    }

    /**
     * 恢复saveUnreadMessage保存的未读数
     */
    public void pickUnreadMessage(String unreadJson) {
        unreadMap.clear();
        if (unreadJson == null || unreadJson.equals("")) return;
        JSONObject json;
        try {
            json = JSONObject.parseObject(unreadJson);
        } catch (RuntimeException e) {
            return;
        }
        if (json == null) return;
        for (String convId : json.keySet()) {
            Integer num = json.getInteger(convId);
            if (num != null && num > 0) {
                unreadMap.put(convId, num);
            }
        }
    }

    private void save() {
        chatClient.saveUnreadMessage(new JSONObject(new LinkedHashMap<String, Object>(unreadMap)).toJSONString());
    }
}
