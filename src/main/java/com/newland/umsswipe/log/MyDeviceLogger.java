package com.newland.umsswipe.log;

import android.util.Log;

/** The driver's logger: debug lines only while RunningModel.isDebugEnabled, errors always. */
public class MyDeviceLogger {

    private final String tag;

    MyDeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        if (RunningModel.isDebugEnabled) {
            Log.d(tag, msg);
        }
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
