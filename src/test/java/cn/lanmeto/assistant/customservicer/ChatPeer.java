/*
 * Joins a conversation as a second chat client and posts text into it, so screen tests see
 * messages from another member. The constructor opens the conversation and idles the main looper,
 * so the ChatConversation exists before say is called. say then sends through it and idles again
 * so delivery callbacks run. The callbacks the library needs return minimal beans or do nothing.
 */
package cn.lanmeto.assistant.customservicer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.chat.ChatClient;
import com.melnodex.chat.ChatConversation;
import com.melnodex.chat.ChatEventBean;
import com.melnodex.chat.ChatMessageBean;

/**
 * The other side of a chat in this process: a customer's app on the same chat library
 * (com.melnodex.chat), which sends through the chat stand-in and pushes to the other members.
 */
public class ChatPeer extends ChatClient implements ChatConversation.ConversationListener,
        ChatConversation.ParseMessageCallBack {
    /**
     * Set in the openConv callback. say relies on the constructor's idle having run that callback.
     */
    private ChatConversation conversation;

    public ChatPeer(String clientId, String convId) {
        // The client id is set first so the conversation is opened as that member.
        setClientId(clientId);
        openConv(convId, (conv, message) -> {
            conversation = new ChatConversation(this, conv);
            conversation.setConversationListener(this);
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void say(String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        conversation.sendNewMessage(message, this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void queryClientInfo(ClientInfoQueryListener listener) {
    }

    @Override
    public ChatMessageBean addMessage(ChatMessageBean.STATUS status, ChatMessageBean.FROM from, String clientId,
                                      AVIMMessage message, boolean isSave) {
        // Nothing is stored. The bean carries only the message and status, and from, clientId and
        // isSave are ignored.
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMessage(message);
        bean.setStatus(status);
        return bean;
    }

    @Override
    public ChatConversation.ParsedMessageBean parseMessageCallBack(AVIMMessage message) {
        ChatConversation.ParsedMessageBean bean = new ChatConversation.ParsedMessageBean();
        // The text and the conversation id are all this client takes from a message.
        bean.message = getMessageText(message);
        bean.addCid(message.getConversationId());
        return bean;
    }

    @Override
    public void delEvent(ChatEventBean.EVENT event, String content, boolean isSave) {
    }

    @Override
    public void addEvent(ChatEventBean.EVENT event, String content, boolean isSave) {
    }

    @Override
    public void notifyMessageStatusChanged() {
    }
}
