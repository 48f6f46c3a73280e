// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): entry point of the SDK.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

import standin.push.PushChannel;

public class PushServiceFactory {
    private static PushChannel.Service service;
    private static Context appContext;

    /** Once per process (a new Application context counts as a new process). */
    public static synchronized void init(Context context) {
        if (service == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            service = new PushChannel.Service(appContext);
        }
    }

    /** The service init made; null before init, as the SDK. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
