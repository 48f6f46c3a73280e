// Stand-in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2.AVIMConversation): a
// client's view of a conversation kept in the in-process IMServer.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private List<String> members;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
        this.members = IMServer.getMembers(conversationId);
    }

    public String getConversationId() {
        return conversationId;
    }

    public AVIMClient getClient() {
        return client;
    }

    /** The members as last fetched (when this object was made or by fetchInfoInBackground). */
    public List<String> getMembers() {
        return members == null ? Collections.<String>emptyList() : new ArrayList<>(members);
    }

    public String getName() {
        IMServer.Conv conv = IMServer.conv(conversationId);
        return conv == null ? null : conv.name;
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        final List<String> fetched = IMServer.getMembers(conversationId);
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (fetched == null) {
                    callback.done(new AVIMException(IMServer.ERROR_NOT_FOUND, "conversation not found"));
                } else {
                    members = fetched;
                    callback.done(null);
                }
            }
        });
    }

    /**
     * Delivery stays in this process: only members whose clients are open when the message is
     * stored get onMessage. Members that were closed get only an unread count on their next open
     * and are never handed the message through onMessage.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        AVIMException error = null;
        List<String> online = null;
        try {
            online = IMServer.store(conversationId, client.getClientId(), message);
        } catch (AVIMException e) {
            error = e;
        }
        final AVIMException result = error;
        final List<String> receivers = online;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
                if (receivers == null) {
                    return;
                }
                AVIMMessageHandler handler = AVIMMessageManager.defaultHandler;
                for (String member : receivers) {
                    AVIMClient receiver = AVIMClient.getInstance(member);
                    if (handler != null && IMServer.isOpen(member)) {
                        handler.onMessage(message, new AVIMConversation(receiver, conversationId), receiver);
                    }
                }
            }
        });
    }

    /** History before the given message (both 0/null: the newest), oldest first. */
    public void queryMessages(String messageId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        List<AVIMMessage> found = null;
        AVIMException error = null;
        try {
            found = IMServer.query(conversationId, messageId, timestamp, limit);
        } catch (AVIMException e) {
            error = e;
        }
        final List<AVIMMessage> messages = found;
        final AVIMException result = error;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(messages, result);
            }
        });
    }

    /** The newest limit messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, 0, limit, callback);
    }

    public void addMembers(final List<String> memberIds, final AVIMConversationCallback callback) {
        List<String> added = null;
        AVIMException error = null;
        try {
            added = IMServer.addMembers(conversationId, memberIds);
        } catch (AVIMException e) {
            error = e;
        }
        final List<String> joined = added;
        final AVIMException result = error;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (joined != null) {
                    members = IMServer.getMembers(conversationId);
                }
                callback.done(result);
                if (joined == null || joined.isEmpty()) {
                    return;
                }
                notifyInvited(conversationId, joined, client.getClientId());
                AVIMConversationEventHandler handler = AVIMMessageManager.eventHandler;
                for (String member : IMServer.getMembers(conversationId)) {
                    if (handler != null && !joined.contains(member) && IMServer.isOpen(member)) {
                        AVIMClient c = AVIMClient.getInstance(member);
                        handler.onMemberJoined(c, new AVIMConversation(c, conversationId), joined, client.getClientId());
                    }
                }
            }
        });
    }

    public void kickMembers(final List<String> memberIds, final AVIMConversationCallback callback) {
        List<String> removed = null;
        AVIMException error = null;
        try {
            removed = IMServer.removeMembers(conversationId, memberIds);
        } catch (AVIMException e) {
            error = e;
        }
        final List<String> left = removed;
        final AVIMException result = error;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (left != null) {
                    members = IMServer.getMembers(conversationId);
                }
                callback.done(result);
                if (left == null || left.isEmpty()) {
                    return;
                }
                AVIMConversationEventHandler handler = AVIMMessageManager.eventHandler;
                if (handler == null) {
                    return;
                }
                for (String member : left) {
                    if (IMServer.isOpen(member)) {
                        AVIMClient c = AVIMClient.getInstance(member);
                        handler.onKicked(c, new AVIMConversation(c, conversationId), client.getClientId());
                    }
                }
                for (String member : IMServer.getMembers(conversationId)) {
                    if (IMServer.isOpen(member)) {
                        AVIMClient c = AVIMClient.getInstance(member);
                        handler.onMemberLeft(c, new AVIMConversation(c, conversationId), left, client.getClientId());
                    }
                }
            }
        });
    }

    static void notifyInvited(String conversationId, List<String> invited, String operator) {
        AVIMConversationEventHandler handler = AVIMMessageManager.eventHandler;
        if (handler == null) {
            return;
        }
        for (String member : invited) {
            if (IMServer.isOpen(member)) {
                AVIMClient c = AVIMClient.getInstance(member);
                handler.onInvited(c, new AVIMConversation(c, conversationId), operator);
            }
        }
    }
}
