// Stand-in for LeanCloud's SDK entry point (com.avos.avoscloud.AVOSCloud): keeps the application
// context that the in-process push delivery broadcasts with.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
    static Context applicationContext;
    static String applicationId;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationId = appId;
    }

    /** Runs a callback later on the main thread, as the SDK does with its results. */
    public static void runOnMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
