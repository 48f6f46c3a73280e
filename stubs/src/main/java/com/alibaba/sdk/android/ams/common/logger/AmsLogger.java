// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

/** The SDK's log, under one tag per logger. */
public class AmsLogger {
    private static final AmsLogger IMPORTANT = new AmsLogger("AMS-important");
    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getImportantLogger() {
        return IMPORTANT;
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}
