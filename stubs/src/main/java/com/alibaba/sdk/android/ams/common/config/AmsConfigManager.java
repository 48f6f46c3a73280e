// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.ams.common.config;

/** The push channel's settings; this stand-in's channel is never set up with the push service, so there are none. */
public class AmsConfigManager {

    public static AmsConfig getConfig() {
        return null;
    }
}
