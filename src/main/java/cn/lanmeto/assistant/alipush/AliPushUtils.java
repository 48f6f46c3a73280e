/*
 * Sets up the phone's push channel and registers the device for push messages. On Android 8.0 and
 * above it first creates a notification channel, then initialises the push service with the
 * application context and registers. Registration reports back asynchronously. On success it
 * stores the push device id in AppInfo, sets the notification style by POS type and passes the id
 * to the optional callback. On failure it stores an empty id and passes the error code and message
 * on. MyApplication must already be attached, because every step reads its context.
 */
package cn.lanmeto.assistant.alipush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.pos.PosDeviceType;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;

public class AliPushUtils {
    private static final String TAG = "AliPushUtils";

    /**
     * 初始化云推送通道
     */
    public static void initPush() {
        // With no callback, the result of registration is only visible through AppInfo's push
        // device id.
        initPush(null);
    }

    public static void initPush(@Nullable final AliPushInitCallback callback) {

        //1. 适配Android 8.0 的“通知渠道”功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created before the push service is initialised, so notifications have
            // a channel to post to on these versions.
            NotificationManager mNotificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "1";
            String channelName = "notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    channelName, importance);
            mChannel.setDescription("notification description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // 2.初始化
        PushServiceFactory.init(MyApplication.getContext());
        // The same service object is captured by both callbacks below, so the device id they read
        // comes from the instance that registered.
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // 3.注册
        cloudPushService.register(MyApplication.getContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
                // The id is stored in the shared AppInfo so other code can read it later without
                // holding the push service.
                MyApplication.getAppInfo().setAliDeviceId(cloudPushService.getDeviceId());
                Log.e(TAG, "deviceID: " + cloudPushService.getDeviceId());

                // 4.设置提醒方式：非MPOS设备静默，MPOS设备震动加声音
                BasicCustomPushNotification basicCustomPushNotification = new BasicCustomPushNotification();
                // The remind type depends only on PosDeviceType.isMPos(): 0 for every other device
                // and 3 for MPOS devices.
                if (!PosDeviceType.isMPos()) {
                    basicCustomPushNotification.setRemindType(0);
                } else {
                    basicCustomPushNotification.setRemindType(3);
                }
                // The flag is forced off so the remind type chosen above applies to this style.
                if (basicCustomPushNotification.isServerOptionFirst()) {
                    basicCustomPushNotification.setServerOptionFirst(false);
                }

                // The style is registered under id 1, and the boolean result of that registration
                // is what gets logged.
                Log.e(TAG, "设置静默是否成功: " + CustomNotificationBuilder.getInstance().
                        setCustomNotification(1, basicCustomPushNotification));
                if (callback != null) {
                    callback.onSuccess(cloudPushService.getDeviceId());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                // An empty string marks a failed registration; the field stays null until either
                // callback has run.
                MyApplication.getAppInfo().setAliDeviceId("");
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });

    }

    /**
     * Receives the outcome of registration on the push SDK's callback: the device id on success,
     * or the SDK's error code and message.
     */
    public interface AliPushInitCallback {
        void onSuccess(String deviceId);

        void onError(String errorCode, String errorMessage);
    }
}
