// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the app's receiver of
// pushes. The stand-in channel (standin.push.PushChannel) broadcasts each push to it; it calls
// the app's callbacks, shows the notification and reports taps and removals as the SDK does.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.push.PushChannel;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String messageId = intent.getStringExtra(PushChannel.EXTRA_MESSAGE_ID);
        String title = intent.getStringExtra(PushChannel.EXTRA_TITLE);
        String body = intent.getStringExtra(PushChannel.EXTRA_BODY);
        String extras = intent.getStringExtra(PushChannel.EXTRA_EXTRAS);
        if (ACTION_RECEIVE.equals(action)) {
            if (PushChannel.TYPE_MESSAGE.equals(intent.getStringExtra(PushChannel.EXTRA_TYPE))) {
                onMessage(context, new CPushMessage(messageId, title, body));
                return;
            }
            Map<String, String> map = new LinkedHashMap<>();
            if (extras != null) {
                Map<?, ?> parsed = JSON.parseObject(extras);
                for (Map.Entry<?, ?> e : parsed.entrySet()) {
                    map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
            onNotification(context, title, body, map);
            showNotification(context, intent);
        } else if (ACTION_OPENED.equals(action)) {
            if (intent.getIntExtra(PushChannel.EXTRA_OPEN_TYPE, PushChannel.OPEN_APPLICATION) == PushChannel.OPEN_NONE) {
                onNotificationClickedWithNoAction(context, title, body, extras);
            } else {
                onNotificationOpened(context, title, body, extras);
            }
        } else if (ACTION_REMOVED.equals(action)) {
            onNotificationRemoved(context, messageId);
        }
    }

    /** Posts the notification; tapping it broadcasts ACTION_OPENED, clearing it ACTION_REMOVED. */
    private void showNotification(Context context, Intent push) {
        int id = push.getIntExtra(PushChannel.EXTRA_NOTIFY_ID, 0);
        // Every notification goes on channel "1" in this stub, whatever channel the push names,
        // unlike the SDK, which posts it on the channel sent with the push.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "1") : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(push.getStringExtra(PushChannel.EXTRA_TITLE))
                .setContentText(push.getStringExtra(PushChannel.EXTRA_BODY))
                .setAutoCancel(true)
                .setContentIntent(relay(context, push, ACTION_OPENED, id))
                .setDeleteIntent(relay(context, push, ACTION_REMOVED, id));
        // This stub always takes the style registered under id 1 and ignores isServerOptionFirst,
        // unlike the SDK, where the push picks the style id and the server's remind type can win
        // over the local one.
        BasicCustomPushNotification style = CustomNotificationBuilder.getInstance().getCustomNotification(1);
        if (style != null) {
            int remind = style.getRemindType();
            builder.setDefaults((remind & 1) * Notification.DEFAULT_VIBRATE + ((remind & 2) != 0 ? Notification.DEFAULT_SOUND : 0));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }

    private static PendingIntent relay(Context context, Intent push, String action, int id) {
        Intent i = new Intent(push).setAction(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, id * 2 + (ACTION_OPENED.equals(action) ? 0 : 1), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }
}
