/*
 * Wraps one AVIMConversation for a ChatClient: it sends messages and pages through the history,
 * handing every message and day-marker event to a ConversationListener that owns the displayed
 * list. A new instance registers itself with the client and records the members to push to.
 * Sending first adds a SENDING entry; the send callback then marks it SUCCESS or ERROR and, on
 * success, pushes a parsed copy to the other members. History paging keeps a cursor
 * (lastMessageId, lastMessageTimestamp) and the last day seen, and the cursor only advances inside
 * the query callback, so each fetchMessages call should wait for the previous page's result.
 */
package com.melnodex.chat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**按聊天客户端的id会话
 */
public class ChatConversation {

    //当前会话实例
    private AVIMConversation conv;
    //聊天代理ChatClient实例
    private ChatClient client;
    //上一条记录的消息id
    private String lastMessageId = null;
    //上一条记录的消息生成时间
    private long lastMessageTimestamp = 0;
    //一次分页请求的最大消息数
    private int messageLimit;
    //上一条消息中的时间日
    private String lastDay;
    //当前时间中的日期
    private String today;
    //是否获取到该会话的所有消息
    private boolean isAll = false;

    //日期格式化器
    private SimpleDateFormat format;

    //会话成员的onlyCode集合
    private List<String> members;

    /**
     * today is fixed when the instance is built and lastDay starts equal to it, so the first
     * history page inserts a day marker only once it reaches a message from another day. The
     * pattern has no year, so the same month and day in different years compare as equal.
     */
    public ChatConversation(ChatClient client, AVIMConversation conv) {
        this.client = client;
        this.conv = conv;

        format = new SimpleDateFormat("MM月dd日");
        today = format.format(new Date());
        lastDay = today;

        // The listener is still null at this point; every method below that reaches it assumes
        // setConversationListener was called first.
        this.client.addChatConversation(this);
        setPushMembers(this.conv.getMembers());
    }

    /**
     * Must be set before fetchMessages: it is the page size for the query and also the threshold
     * that decides whether a page was the last one.
     */
    public void setMessageLimit(int messageLimit) {
        this.messageLimit = messageLimit;
    }

    private ConversationListener listener;

    public void setConversationListener(ConversationListener listener) {
        this.listener = listener;
    }
    
    /**
     * Copies every id except this client's own id into a new list, so pushes go only to the other
     * members; duplicates in the input are kept.
     */
    public void setPushMembers(List<String> members) {
        this.members = new ArrayList<String>();
        for(String m : members) {
            if(!client.getClientId().equals(m)) {
               this.members.add(m);
            }
        }
    }

    public static interface ParseMessageCallBack {
        ParsedMessageBean parseMessageCallBack(AVIMMessage message);
    }

    /**
     * 发送消息
     */
    public void sendNewMessage(AVIMMessage message, ParseMessageCallBack callback) {
        // The message is first added through the listener with status SENDING and isSave true, and
        // the returned bean is the one the send callback later updates.
        sendMessage(addMessage(ChatMessageBean.STATUS.SENDING, message, true), callback);
    }

    /**
     * 消息重发
     */
    public void sendMessageAgain(ChatMessageBean chatMessageBean, ParseMessageCallBack callback) {
        // Reuses the existing bean instead of adding a new entry, so a failed message is retried
        // in place, and the SENDING state is shown before the network call.
        chatMessageBean.setStatus(ChatMessageBean.STATUS.SENDING);
        listener.notifyMessageStatusChanged();
        sendMessage(chatMessageBean, callback);
    }
    
    /**
     * 发送消息，并根据结果更新消息状态
     */
    public void sendMessage(
            final ChatMessageBean bean, final ParseMessageCallBack callback) {
        // The result arrives asynchronously, and the bean stays SENDING until done runs.
        conv.sendMessage(bean.getMessage(), new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                setMessageResult(bean, e, callback);
            }
        });
    }

    private void setMessageResult(ChatMessageBean message, 
            AVIMException e, ParseMessageCallBack callback) {
        // The parse callback is called only on success, and its result is pushed to the other
        // members; a failed send is only marked ERROR. Both outcomes end with a listener refresh.
        if (e == null) {
            message.setStatus(ChatMessageBean.STATUS.SUCCESS);
            ParsedMessageBean parsedMessageBean = callback.parseMessageCallBack(message.getMessage());
            sendPushMessage(parsedMessageBean);
        } else {
            message.setStatus(ChatMessageBean.STATUS.ERROR);
        }
        listener.notifyMessageStatusChanged();
    }

    public void sendPushMessage(ParsedMessageBean parsedMessageBean) {
        client.sendPushMessage(parsedMessageBean, members, conv.getConversationId());
    }

    /**
     * 添加自己发送的消息
     */
    public ChatMessageBean addMessage(
        ChatMessageBean.STATUS status, AVIMMessage message, boolean isSave) {
        // Own messages are tagged FROM.ME with this client's id; history pages pass isSave false,
        // new sends pass true.
        return listener.addMessage(status, ChatMessageBean.FROM.ME, 
                client.getClientId(), message, isSave);
    }

    /**
     * 添加接收到的消息
     */
    public void reciverMessage(AVIMMessage message, boolean isSave) {
        // Incoming messages are always stored as SUCCESS and tagged with the sender id the message
        // carries.
        listener.addMessage(ChatMessageBean.STATUS.SUCCESS, ChatMessageBean.FROM.OTHER,
                message.getFrom(), message, isSave);
    }
        
    public void handleEvent(ChatEventBean.EVENT event, String content) {
        listener.addEvent(event, content, true);
    }
     
    public static interface MessageFetchListener {
        public void onMessageFetchFinish(FETCHSTATE fetchState, int count);
    }
    
    /**
     * FIRST and MORE report full pages, LASTPAGE a short or empty one, ALL a call made after the
     * last page, and ERROR a failed query.
     */
    public enum FETCHSTATE {
        ERROR, FIRST, MORE, ALL, LASTPAGE//最后一页消息
    }

    /**
     * 获取聊天记录
     */
    public void fetchMessages(final MessageFetchListener messageListener) {
        // Once a short page has been seen, later calls answer ALL with count 0 without querying
        // again.
        if(isAll) {
            messageListener.onMessageFetchFinish(FETCHSTATE.ALL, 0);
            return;
        }
        conv.queryMessages(lastMessageId, lastMessageTimestamp,
                messageLimit, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                // dispatchMessage runs before the cursor moves, so its FIRST or MORE choice still
                // sees the old lastMessageId, and a null id on the first full page gives FIRST.
                // Example with messageLimit 20: a page of 20 keeps paging and moves the cursor to
                // element 0; a page of 7 is dispatched, reported as LASTPAGE with count 7, and
                // sets isAll.
                if (e == null && messages != null) {
                    dispatchMessage(messages, messageListener);
                    if(messages.size() == 0 || messages.size() < messageLimit) {
                        messageListener.onMessageFetchFinish(FETCHSTATE.LASTPAGE, messages.size());
                        isAll = true;
                    } else {
                        lastMessageId = messages.get(0).getMessageId();
                        lastMessageTimestamp = messages.get(0).getTimestamp();
                    }
                } else {
                    // A failed query or a null list reports ERROR and leaves the cursor and isAll
                    // unchanged, so the same page can be requested again.
                    messageListener.onMessageFetchFinish(FETCHSTATE.ERROR, 0);
                }
            }
        });
    }

    private void dispatchMessage(List<AVIMMessage> messages, MessageFetchListener listener) {
        // Empty pages add no markers; fetchMessages still reports them as LASTPAGE.
        if(messages.size() == 0) return;

        int size = messages.size();

        // Removes the closing day marker that the previous page added for lastDay; the same kind
        // of marker is added again once this page has been walked, by which time lastDay may name
        // an older day.
        this.listener.delEvent(ChatEventBean.EVENT.TIMER, dayRule(lastDay), false);

        // Walks the page from the last index down to index 0, checking each message's day before
        // adding it as ours or as received by comparing its sender with this client's id.
        for(int i = size - 1; i >= 0; i--) {
            AVIMMessage message = messages.get(i);
            addTimerEvent(message.getTimestamp());
            if(message.getFrom().equals(client.getClientId())) {
                addMessage(ChatMessageBean.STATUS.SUCCESS, message, false);
            } else {
                reciverMessage(message, false);
            }
        }

        this.listener.addEvent(ChatEventBean.EVENT.TIMER, dayRule(lastDay), false);

        // A page shorter than messageLimit gets no call here, because fetchMessages reports it as
        // LASTPAGE instead.
        if(size >= messageLimit) {
            listener.onMessageFetchFinish(
                    lastMessageId == null ? FETCHSTATE.FIRST : FETCHSTATE.MORE, size);
        }
    }

    private void addTimerEvent(long time) {
        String day = format.format(new Date(time));
        // A marker is added only when the day changes to one that is not today, and it labels the
        // day just left. Example: while lastDay is today, a message from an earlier day A adds a
        // marker with the today label and moves lastDay to A; a message from a day B after that
        // adds a marker labelled A.
        if(!day.equals(lastDay) && !day.equals(today)) {
            listener.addEvent(ChatEventBean.EVENT.TIMER, dayRule(lastDay), false);
            lastDay = day;
        }
    }

    private String dayRule(String time) {
        // Only the string equal to today is replaced by the fixed today label; any other day keeps
        // its MM月dd日 form.
        if(time.equals(today)) {
            return "今天";
        } else {
            return time;
        }
    }

    public String getConversationId() {
        return conv.getConversationId();
    }

    /**
     * Implemented by the owner of the displayed list; addMessage must return the bean it stores,
     * since sends update that bean's status later.
     */
    public static interface ConversationListener {
        public ChatMessageBean addMessage(
                ChatMessageBean.STATUS status, ChatMessageBean.FROM index,
                String clientId, AVIMMessage message, boolean isSave);

        public void delEvent(ChatEventBean.EVENT event, String content, boolean isSave);
        public void addEvent(ChatEventBean.EVENT event, String content, boolean isSave);
        public void notifyMessageStatusChanged();
    }

    /**
     * Parsed form of a sent message handed to ChatClient.sendPushMessage; t stays 999 unless the
     * parser changes it, and addTid and addCid store under the keys tid and cid in data, replacing
     * any earlier value.
     */
    public static class ParsedMessageBean {
        public String message;
        public int t = 999;
        public Map<String, Object> data;

        public ParsedMessageBean() {
            data = new HashMap<>();
        }

        public void addTid(String tid) {
            data.put("tid", tid);
        }

        public void addCid(String cid) {
            data.put("cid", cid);
        }
    }
}
