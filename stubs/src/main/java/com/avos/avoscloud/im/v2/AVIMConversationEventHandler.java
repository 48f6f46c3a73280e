// Stand-in for LeanCloud's instant-messaging SDK: membership events and offline-unread counts the
// in-process server reports to open clients.
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {
    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);

    public void onOfflineMessagesUnread(AVIMClient client, AVIMConversation conversation, int unreadCount) {
    }
}
