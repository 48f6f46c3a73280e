// Stands in for the Aliyun push cloud (no push server can be had here): the devices registered on
// this machine and the pushes handed to them, delivered to each app's MessageReceiver as broadcasts.
package standin.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PushChannel {
    public static final String EXTRA_TYPE = "standin.push.type";
    public static final String EXTRA_MESSAGE_ID = "standin.push.messageId";
    public static final String EXTRA_NOTIFY_ID = "standin.push.notifyId";
    public static final String EXTRA_TITLE = "standin.push.title";
    public static final String EXTRA_BODY = "standin.push.body";
    public static final String EXTRA_EXTRAS = "standin.push.extras";
    public static final String EXTRA_OPEN_TYPE = "standin.push.openType";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    /** After-open actions of a notification, as the push console names them. */
    public static final int OPEN_APPLICATION = 1;
    public static final int OPEN_NONE = 4;

    private static final Map<String, Context> devices = new HashMap<>();
    private static int nextNotifyId = 1;

    private PushChannel() {
    }

    /**
     * Pushes a notification to a registered device: the app's receiver gets onNotification with
     * the extras, and the notification it shows reports a tap per openType. False for an unknown device.
     */
    public static boolean pushNotification(String deviceId, String title, String summary,
                                           Map<String, String> extras, int openType) {
        Intent intent = intentFor(deviceId, TYPE_NOTIFICATION, title, summary);
        if (intent == null) {
            return false;
        }
        intent.putExtra(EXTRA_EXTRAS, extras == null ? null : JSON.toJSONString(extras));
        intent.putExtra(EXTRA_OPEN_TYPE, openType);
        send(deviceId, intent);
        return true;
    }

    /** Pushes a message (no notification shown): the app's receiver gets onMessage. */
    public static boolean pushMessage(String deviceId, String title, String content) {
        Intent intent = intentFor(deviceId, TYPE_MESSAGE, title, content);
        if (intent == null) {
            return false;
        }
        send(deviceId, intent);
        return true;
    }

    private static synchronized Intent intentFor(String deviceId, String type, String title, String body) {
        Context context = devices.get(deviceId);
        if (context == null) {
            return null;
        }
        int id = nextNotifyId++;
        return new Intent(MessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_MESSAGE_ID, "m" + id)
                .putExtra(EXTRA_NOTIFY_ID, id)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BODY, body);
    }

    private static void send(String deviceId, Intent intent) {
        Context context;
        synchronized (PushChannel.class) {
            context = devices.get(deviceId);
        }
        context.sendBroadcast(intent);
    }

    /** The device side: registers once per install (the id is kept in the app's preferences). */
    public static class Service implements CloudPushService {
        private final Context context;
        private String deviceId = "";

        public Service(Context context) {
            this.context = context;
        }

        @Override
        public void register(Context ctx, final CommonCallback callback) {
            SharedPreferences sp = context.getSharedPreferences("standin_push", Context.MODE_PRIVATE);
            String id = sp.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceId", id).apply();
            }
            synchronized (PushChannel.class) {
                devices.put(id, context);
                deviceId = id;
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("success");
                    }
                });
            }
        }

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public void turnOffPushChannel(final CommonCallback callback) {
            synchronized (PushChannel.class) {
                devices.remove(deviceId);
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("success");
                    }
                });
            }
        }
    }
}
