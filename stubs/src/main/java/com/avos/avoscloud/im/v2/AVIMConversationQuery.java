// Stand-in for LeanCloud's instant-messaging SDK: finds the conversations the client is a member
// of in the in-process IMServer, most recently active first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {
    private final AVIMClient client;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    /**
     * No conditions or limit can be set: every conversation holding the client comes back, most
     * recently active first.
     */
    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final boolean open = IMServer.isOpen(client.getClientId());
        final List<AVIMConversation> result = new ArrayList<>();
        if (open) {
            for (String id : IMServer.conversationsOf(client.getClientId())) {
                result.add(new AVIMConversation(client, id));
            }
        }
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    callback.done(result, null);
                } else {
                    callback.done(null, new AVIMException(IMServer.ERROR_NOT_OPEN, "client not open"));
                }
            }
        });
    }
}
