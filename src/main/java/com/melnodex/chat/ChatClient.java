package com.melnodex.chat;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 聊天代理对象
 */
abstract public class ChatClient {

    public static final String RECEIVED_ACTION 
            =  "com.shopping.leancloud.message.action";

    private Map<String, ChatConversation> conversationMap = new HashMap<>();
    //会话成员集合
    private Map<String, MemberInfoBean> memberInfoMap = new HashMap<>();

    //没有获取过信息的客户端集合
    protected HashSet noInfoClients = new HashSet();
    //客户端身份标示，通常为用户id
    protected String clientId;
    //客户端状态
    protected boolean status = false;

    protected String installId;

    //历史会话及未读消息模型
    protected HistoryConvsModel historyConvsModel;

    public static interface ChatClientLoginListener {
        public void onChatLoginListener(boolean status, String clientId, String message);
    }
    
    protected AVIMClient client;
    
    public void login(final ChatClientLoginListener listener) {

        if(clientId == null || clientId.equals("")) {
            listener.onChatLoginListener(false, clientId, "请登录后在使用");
            return;
        }
        
        client = AVIMClient.getInstance(clientId);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    listener.onChatLoginListener(true, clientId, "登录成功");
                } else {
                    client = null;
                    listener.onChatLoginListener(false, clientId, "登录失败:" + e.getMessage());
                }
            }
        });
    }

    public void logout() {
        if(client == null) return;
        client.close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                clientId = null;
            }
        });
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public static interface ConversationOpenListener {
        public void onConversationOpened(AVIMConversation conversation, String message);
    }
    
    /**
     * 打开指定的会话
     * @param convId       会话id
     * @param listener
     */
    public void openConv(String convId, final ConversationOpenListener listener) {
        openConv(convId, null, null, listener);
    }
    
    /**
     * 创建并打开一个新的会话
     *
     * @param name         会话名称
     * @param members      会话成员，不包含自己
     * @param listener
     */
    public void createConv(String name, List<String> members, final ConversationOpenListener listener) {
        openConv(null, name, members, listener);
    }


    /**
     * 打开会话,convId不为空时打开该会话，convId为空时创建并打开新会话
     *
     * @param convId
     * @param name
     * @param members
     */
    protected void openConv(final String convId, final String name,
            final List<String> members, final ConversationOpenListener listener) {
        
        login(new ChatClientLoginListener() {
            @Override
            public void onChatLoginListener(boolean status, String clientId, String message) {
                if(!status) {
                    listener.onConversationOpened(null, message);
                    return;
                }

                if (convId == null) {
                    asyncCreate(name, members, listener);
                } else {
                    asyncOpen(convId, listener);
                }
            }
        });
    }

    protected void asyncCreate(String name, List<String> members, 
            final ConversationOpenListener listener) {

        checkInfoOfClient(members);
        client.createConversation(members, name, null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation avimConversation, AVIMException e) {
                if (e == null) {
                    listener.onConversationOpened(avimConversation, "创建成功");
                } else {
                    listener.onConversationOpened(null, "创建会话失败:" + e.getMessage());
                }
            }
        });
    }

    protected void asyncOpen(String convId, 
            final ConversationOpenListener listener) {
        
        AVIMConversation conv = client.getConversation(convId);
        if(conv == null) {
            listener.onConversationOpened(null, "打开失败");
            return;
        }

        fetchInfo(conv, listener);
    }

    private void fetchInfo(final AVIMConversation conv, final ConversationOpenListener listener) {
        conv.fetchInfoInBackground(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if(conv == null) {
                    listener.onConversationOpened(null, "打开失败");
                    return;
                }

                checkInfoOfClient(conv.getMembers());
                listener.onConversationOpened(conv, "会话打开成功");
            }
        });
    }

    public static interface ConversationCloseListener {
        public void onConversationClosed(boolean status, String message);
    }

    public static interface ClientInfoQueryListener {
        public void onClientInfoQueryListener(boolean status);
    }

    public abstract void queryClientInfo(ClientInfoQueryListener listener);

    public void saveUnreadMessage(String conId) {
    }
    
    /**
     * 检查指定id的客户端信息是否存在
     */
    public void checkInfoOfClient(String onlyCode) {
        if (!findMemberById(onlyCode)) {
            noInfoClients.add(onlyCode);
        }
    }

    /**
     * 检测一组聊天客户端的信息
     */
    public void checkInfoOfClient(List<String> onlyCodes) {
        if(onlyCodes == null) return;
        for (String onlyCode : onlyCodes) {
            checkInfoOfClient(onlyCode);
        }
    }

    /**
     * 获取没有获取过信息的客户端的列表
     */
    public List<String> getNoInfoClients() {
        return new ArrayList<String>(noInfoClients);
    }

    /**
     * 批量添加会话客户端信息
     */
    protected void addMemberInfo(List<MemberInfoBean> Infos, ClientInfoQueryListener listener) {
        if (Infos == null) {
            listener.onClientInfoQueryListener(false);
            return;
        }

        for (MemberInfoBean member : Infos) {
            addMemberInfo(member.getOnlyCode(), member);
        }

        noInfoClients.clear();
        listener.onClientInfoQueryListener(true);
    }

    /**
     * 添加客户端信息
     */
    public void addMemberInfo(String clientId, MemberInfoBean member) {
        memberInfoMap.put(clientId, member);
    }

    /**
     * 获取对应客户端id的会话用户姓名
     */
    public String getMemberNameById(String clientId) {
        MemberInfoBean member = memberInfoMap.get(clientId);

        if (member == null) {
            return clientId;
        } else {
            if (StringUtils.isEmpty(member.getNickName())) {
                if (member.getMobile() == null || member.getMobile().length() < 7) {
                    return clientId;
                }
                return member.getMobile().substring(0, 3) + "****"
                        + member.getMobile().substring(7);
            } else {
                return member.getNickName();
            }
        }
    }

    /**
     * 获取对应客户端id的会话用户头像路径
     */
    public String getImageNameById(String clientId) {
        MemberInfoBean member = memberInfoMap.get(clientId);
        if (member == null) {
            return null;
        } else {
            return member.getImgPath();
        }
    }
    
    /**
     * 获取对应客户端id的默认头像
     */
    public int getHeadDefById(String clientId) {
        MemberInfoBean member = memberInfoMap.get(clientId);
        if (member == null) {
            return 0;
        } else {
            return member.getHeadDefault();
        }
    }
    
    /**
     * 根据客户端id判断客户端信息是否存在
     */
    public boolean findMemberById(String clientId) {
        MemberInfoBean member = memberInfoMap.get(clientId);
        return member != null;
    }


    /**
     * 向指定会话中添加成员
     *
     * @param memberIds 需要添加的会话成员
     */
    public void joinConversation(final String convId, final List<String> memberIds,
            final AVIMConversationCallback callback) {
        
        login(new ChatClientLoginListener() {
            @Override
            public void onChatLoginListener(boolean status, String clientId, String message) {

                if(!status) {
                    callback.done(new AVIMException(300, message));
                    return;
                }

                AVIMConversation conv = client.getConversation(convId);
                if(conv == null) {
                    callback.done(new AVIMException(300, "会话不存在"));
                    return;
                }
                conv.addMembers(memberIds, callback);
            }
        });
    }

    public void kickConversation(final String convId, final List<String> memberIds,
            final AVIMConversationCallback callback) {
        
        login(new ChatClientLoginListener() {
            @Override
            public void onChatLoginListener(boolean status, String clientId, String message) {

                if(!status) {
                    callback.done(new AVIMException(300, message));
                    return;
                }

                AVIMConversation conv = client.getConversation(convId);
                if(conv == null) {
                    callback.done(new AVIMException(300, "会话不存在"));
                    return;
                }
                conv.kickMembers(memberIds, callback);
            }
        });
    }

    public void distributeMessage(AVIMMessage message, AVIMConversation conv,
            AVIMClient client) {
        String convId = conv.getConversationId();
        ChatConversation chatConv = conversationMap.get(convId);
        if(chatConv != null) {
            chatConv.reciverMessage(message, true);
        } else if(historyConvsModel != null) {
            historyConvsModel.distributeUnReadMessage(convId, message);
        }
    }
    
    public void distributeEvent(ChatEventBean.EVENT event, AVIMConversation conv, 
            String content) {
        String convId = conv.getConversationId();
        ChatConversation chatConv = conversationMap.get(convId);
        if(chatConv != null) {
            chatConv.handleEvent(event, content);
        }
    }

    public void addChatConversation(ChatConversation chatConversation) {
        if(chatConversation == null) return;
        conversationMap.put(chatConversation.getConversationId(), chatConversation);
    }

    public ChatConversation getChatConversation(String convId) {
        return conversationMap.get(convId);
    }

    public int getChatConversationSize() {
        return conversationMap.size();
    }

    public void removeChatConversation(ChatConversation chatConversation) {
        if(chatConversation != null) {
            conversationMap.remove(chatConversation.getConversationId());
        }
    }

    protected void initPush() {
        AVInstallation
        .getCurrentInstallation()
        .saveInBackground(
                new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            installId = AVInstallation
                                    .getCurrentInstallation()
                                    .getInstallationId();
                        }
                    }
                }
       );
    }
    
    public void registChannel(Context context,
            Class<? extends Activity> callBackActivityClass) {
        PushService.subscribe(context, this.clientId,
                callBackActivityClass);
    }

    public void removeChannel(Context context) {
        PushService.unsubscribe(context, this.clientId);
        AVInstallation.getCurrentInstallation().saveInBackground();
    }
    
    public void sendPushMessage(ChatConversation.ParsedMessageBean parsedMessageBean, 
            final List<String> pushMembers, String convId) {

        if(pushMembers == null || pushMembers.size() == 0) return;

        AVPush push = new AVPush();
        push.setPushToAndroid(true);
        push.setPushToIOS(true);
        push.setChannels(pushMembers);
        JSONObject dataJson = new JSONObject();
        dataJson.put("action", ChatClient.RECEIVED_ACTION);
        dataJson.put("alert", parsedMessageBean.message);
        dataJson.put("badge", Integer.valueOf(1));
        JSONObject dataObj = new JSONObject();
        dataObj.put("t", Integer.valueOf(parsedMessageBean.t));
        dataObj.putAll(parsedMessageBean.data);
        dataJson.put("data", dataObj);
        push.setData(dataJson);
        push.sendInBackground(new SendCallback() {
            @Override
            public void done(AVException e) {
            }
        });
    }

    /**
     * 获取当前用户id
     */
    public String getClientId() {
        return clientId;
    }

    public AVIMClient getClient() {
        return client;
    }

    public void setClient(AVIMClient client) {
        this.client = client;
    }

    /**
     * 清除指定会话id的未读信息
     */
    public void clearNoReadMessage(String convId) {
        if(historyConvsModel != null) {
            historyConvsModel.clearNoReadMessage(convId);
        }
    }

    /**
     * 设置会话未读消息监听器
     */ 
    public void setNoReadMessageListener(HistoryConvsModel.OnNoReadMessageListener listener) {
        if(historyConvsModel != null) {
            historyConvsModel.setNoReadMessageListener(listener);
        }
    }

    public void distributeOfflineMessage(String conId, int num) {
        if(historyConvsModel != null) {
            historyConvsModel.distributeOfflineMessage(conId, num);
        }
    }

    public int getUnReadMessage(String convId) {
        if(historyConvsModel != null) {
            return historyConvsModel.getUnReadMessage(convId);
        }
        return 0;
    }

    public int getAllUnReadMessage() {
        if(historyConvsModel != null) {
            return historyConvsModel.getAllUnReadMessage();
        }
        return 0;
    }

    protected void pickUnreadMessage(String convId) {
        if(historyConvsModel != null) {
            historyConvsModel.pickUnreadMessage(convId);
        }
    }
    
    public static String getMessageText(AVIMMessage msg) {
        if(msg instanceof AVIMTextMessage) {
            String text = ((AVIMTextMessage)msg).getText();
            if(text.length() > 10) {
                text = text.substring(0, 10) + "...";
            }
            return text;
        } else if(msg instanceof AVIMImageMessage) {
            return "[图片]";
        } else {
            return "[其他]";
        }
    }

}
