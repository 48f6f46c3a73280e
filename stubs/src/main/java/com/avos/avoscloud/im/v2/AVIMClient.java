// Stand-in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2.AVIMClient): one client
// per id in this process, connected to the in-process IMServer.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVIMClient {
    static final Map<String, AVIMClient> CLIENTS = new ConcurrentHashMap<>();
    static volatile boolean offlineMessagePush;

    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        AVIMClient client = CLIENTS.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            CLIENTS.put(clientId, client);
        }
        return client;
    }

    /**
     * Only stored; nothing here reads it, and unread counts are reported on open whatever it is
     * set to.
     */
    public static void setOfflineMessagePush(boolean enabled) {
        offlineMessagePush = enabled;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * No connection is made: the client is only marked open in IMServer, and its offline unread
     * counts go to the event handler right after the callback.
     */
    public void open(final AVIMClientCallback callback) {
        if (clientId == null || clientId.isEmpty()) {
            AVOSCloud.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, new AVIMException(4103, "client id is empty"));
                }
            });
            return;
        }
        final Map<String, Integer> unread = IMServer.open(clientId);
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
                AVIMConversationEventHandler handler = AVIMMessageManager.eventHandler;
                if (handler == null) {
                    return;
                }
                for (Map.Entry<String, Integer> e : unread.entrySet()) {
                    handler.onOfflineMessagesUnread(AVIMClient.this, new AVIMConversation(AVIMClient.this, e.getKey()), e.getValue());
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        IMServer.close(clientId);
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    /** The conversation with this id, or null when the server has none. */
    public AVIMConversation getConversation(String conversationId) {
        if (conversationId == null || !IMServer.exists(conversationId)) {
            return null;
        }
        return new AVIMConversation(this, conversationId);
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** Creates a conversation of this client and the given members. */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        if (!IMServer.isOpen(clientId)) {
            AVOSCloud.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(null, new AVIMException(IMServer.ERROR_NOT_OPEN, "client not open"));
                }
            });
            return;
        }
        List<String> all = new ArrayList<>();
        all.add(clientId);
        if (members != null) {
            for (String m : members) {
                if (!all.contains(m)) {
                    all.add(m);
                }
            }
        }
        String id = IMServer.createConversation(null, name, all);
        if (attributes != null) {
            IMServer.conv(id).attributes.putAll(attributes);
        }
        final AVIMConversation conversation = new AVIMConversation(this, id);
        final List<String> invited = new ArrayList<>(all);
        invited.remove(clientId);
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
                AVIMConversation.notifyInvited(conversation.getConversationId(), invited, clientId);
            }
        });
    }
}
