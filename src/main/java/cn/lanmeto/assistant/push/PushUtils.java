package cn.lanmeto.assistant.push;

import android.util.Log;

import cn.lanmeto.assistant.alipush.AliPushUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Starts and stops the app's push channel (the Aliyun channel of AliPushUtils).
 */
public class PushUtils {
    private static final String TAG = "PushUtils";

    public static void initPush() {
        AliPushUtils.initPush();
    }

    /**
     * Closes the channel so a logged-out device gets no more pushes; nothing to do when it was
     * never opened.
     */
    public static void stopPush() {
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        if (cloudPushService == null) {
            return;
        }
        cloudPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "push channel closed");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "close push channel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
