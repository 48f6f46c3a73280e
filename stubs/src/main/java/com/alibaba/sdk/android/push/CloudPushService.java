// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): the device's push channel.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Opens the channel; the callback gets the device id. */
    void register(Context context, CommonCallback callback);

    /** The device id the channel registered with, or "" before that. */
    String getDeviceId();

    /** Closes the channel: pushes to this device are no longer delivered until it registers again. */
    void turnOffPushChannel(CommonCallback callback);
}
