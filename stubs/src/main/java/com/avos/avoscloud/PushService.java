// Stand-in for LeanCloud's push service (com.avos.avoscloud.PushService): channel subscriptions of
// this process, which AVPush delivers to as broadcasts.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushService {
    /** channel -> activity the notification opens */
    static final Map<String, Class<? extends Activity>> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        if (AVOSCloud.applicationContext == null) {
            AVOSCloud.applicationContext = context.getApplicationContext();
        }
        SUBSCRIPTIONS.put(channel, cls);
    }

    public static void unsubscribe(Context context, String channel) {
        SUBSCRIPTIONS.remove(channel);
    }

    public static boolean isSubscribed(String channel) {
        return SUBSCRIPTIONS.containsKey(channel);
    }
}
