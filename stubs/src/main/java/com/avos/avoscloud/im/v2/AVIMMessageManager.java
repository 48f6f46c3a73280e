// Stand-in for LeanCloud's instant-messaging SDK (AVIMMessageManager): the process-wide handlers
// the in-process server delivers messages and events to.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static volatile AVIMMessageHandler defaultHandler;
    static volatile AVIMConversationEventHandler eventHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        eventHandler = handler;
    }
}
