// Stand-in for LeanCloud's instant-messaging cloud: one shared in-memory store of conversations,
// members and messages for every client of this process. Sending stores the message and hands it
// to the other members' open clients; members that are not open get it counted as offline unread,
// reported when they open. Public members let a caller seed conversations and read the state.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class IMServer {
    static final int ERROR_NOT_FOUND = 4401;
    static final int ERROR_NOT_OPEN = 4301;
    static final int ERROR_NOT_MEMBER = 4302;

    static final class Conv {
        final String id;
        String name;
        final Map<String, Object> attributes = new HashMap<>();
        final Set<String> members = new LinkedHashSet<>();
        final List<AVIMMessage> messages = new ArrayList<>();
        final Map<String, Integer> offlineUnread = new HashMap<>();
        long createdAt = System.currentTimeMillis();

        Conv(String id) {
            this.id = id;
        }

        long lastActive() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).timestamp;
        }
    }

    private static final Map<String, Conv> CONVS = new LinkedHashMap<>();
    private static final Set<String> OPEN = new HashSet<>();
    private static long lastTimestamp;

    private IMServer() {
    }

    /** Creates (or returns) the conversation with this id and adds the members to it. */
    public static synchronized String createConversation(String id, String name, Collection<String> members) {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        Conv conv = CONVS.get(id);
        if (conv == null) {
            conv = new Conv(id);
            CONVS.put(id, conv);
        }
        if (name != null) {
            conv.name = name;
        }
        if (members != null) {
            conv.members.addAll(members);
        }
        return id;
    }

    public static synchronized List<String> getMembers(String convId) {
        Conv conv = CONVS.get(convId);
        return conv == null ? null : new ArrayList<>(conv.members);
    }

    /** The stored messages of a conversation, oldest first. */
    public static synchronized List<AVIMMessage> getMessages(String convId) {
        Conv conv = CONVS.get(convId);
        return conv == null ? null : new ArrayList<>(conv.messages);
    }

    public static synchronized boolean isOpen(String clientId) {
        return OPEN.contains(clientId);
    }

    /** Forgets every conversation and open client. */
    public static synchronized void reset() {
        CONVS.clear();
        OPEN.clear();
        AVIMClient.CLIENTS.clear();
    }

    static synchronized boolean exists(String convId) {
        return CONVS.containsKey(convId);
    }

    static synchronized Conv conv(String convId) {
        return CONVS.get(convId);
    }

    /** Marks the client open and returns its offline unread counts (conversation id -> count). */
    static synchronized Map<String, Integer> open(String clientId) {
        OPEN.add(clientId);
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Conv conv : CONVS.values()) {
            Integer n = conv.offlineUnread.remove(clientId);
            if (n != null && n > 0) {
                unread.put(conv.id, n);
            }
        }
        return unread;
    }

    static synchronized void close(String clientId) {
        OPEN.remove(clientId);
    }

    /**
     * Stores the message sent by from and returns the members whose open clients get it; the rest
     * have it counted as offline unread.
     */
    static synchronized List<String> store(String convId, String from, AVIMMessage message) throws AVIMException {
        if (!OPEN.contains(from)) {
            throw new AVIMException(ERROR_NOT_OPEN, "client not open");
        }
        Conv conv = CONVS.get(convId);
        if (conv == null) {
            throw new AVIMException(ERROR_NOT_FOUND, "conversation not found");
        }
        if (!conv.members.contains(from)) {
            throw new AVIMException(ERROR_NOT_MEMBER, "not a member of the conversation");
        }
        long now = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = now;
        message.messageId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        message.from = from;
        message.timestamp = now;
        message.conversationId = convId;
        conv.messages.add(message);
        List<String> online = new ArrayList<>();
        for (String member : conv.members) {
            if (member.equals(from)) {
                continue;
            }
            if (OPEN.contains(member)) {
                online.add(member);
            } else {
                Integer n = conv.offlineUnread.get(member);
                conv.offlineUnread.put(member, n == null ? 1 : n + 1);
            }
        }
        return online;
    }

    /**
     * A page of history, oldest first: the limit newest messages older than (timestamp, messageId),
     * or the newest ones when messageId is null and timestamp is 0.
     */
    static synchronized List<AVIMMessage> query(String convId, String messageId, long timestamp, int limit) throws AVIMException {
        Conv conv = CONVS.get(convId);
        if (conv == null) {
            throw new AVIMException(ERROR_NOT_FOUND, "conversation not found");
        }
        // timestamps are strictly increasing, so the list is in time order
        int end = conv.messages.size();
        if (messageId != null || timestamp != 0) {
            end = 0;
            while (end < conv.messages.size() && conv.messages.get(end).timestamp < timestamp
                    && !conv.messages.get(end).messageId.equals(messageId)) {
                end++;
            }
        }
        int start = Math.max(0, end - Math.max(limit, 0));
        return new ArrayList<>(conv.messages.subList(start, end));
    }

    /** Adds members; returns those that were not members before. */
    static synchronized List<String> addMembers(String convId, List<String> members) throws AVIMException {
        Conv conv = CONVS.get(convId);
        if (conv == null) {
            throw new AVIMException(ERROR_NOT_FOUND, "conversation not found");
        }
        List<String> added = new ArrayList<>();
        for (String m : members) {
            if (conv.members.add(m)) {
                added.add(m);
            }
        }
        return added;
    }

    /** Removes members; returns those that were members. */
    static synchronized List<String> removeMembers(String convId, List<String> members) throws AVIMException {
        Conv conv = CONVS.get(convId);
        if (conv == null) {
            throw new AVIMException(ERROR_NOT_FOUND, "conversation not found");
        }
        List<String> removed = new ArrayList<>();
        for (String m : members) {
            if (conv.members.remove(m)) {
                removed.add(m);
            }
        }
        return removed;
    }

    /** The conversations the client is a member of, most recently active first. */
    static synchronized List<String> conversationsOf(String clientId) {
        List<Conv> list = new ArrayList<>();
        for (Conv conv : CONVS.values()) {
            if (conv.members.contains(clientId)) {
                list.add(conv);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastActive(), a.lastActive()));
        List<String> ids = new ArrayList<>();
        for (Conv conv : list) {
            ids.add(conv.id);
        }
        return ids;
    }
}
