package com.garvanex.update;

import android.util.Log;

public final class MyLog {
    public static final String TAG = "appinterface-v2";
    /**
     * Read once at class load. Changing the log property later has no effect until the process
     * restarts.
     */
    private static final boolean mDebug = Log.isLoggable(TAG, Log.DEBUG);

    private static String getFileLineMethod() {
        // Frame 0 is this method and frame 1 is the public MyLog method, so frame 2 is its caller.
        // Call this only directly from a public logging method, or the reported location shifts.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return new StringBuffer(TAG).append(" : ").append(stackTraceElement.getFileName()).append(" | ").append(stackTraceElement.getLineNumber()).append(" | ").append(stackTraceElement.getMethodName()).append("() ").toString();
    }

    /**
     * A null message is logged as the text "null". With debug logging on, the tag carries the
     * caller's file, line and method; otherwise the fixed TAG is used.
     */
    public static void v(String str) {
        if (str == null) {
            str = "null";
        }
        if (mDebug) {
            Log.v(getFileLineMethod(), str);
        } else {
            Log.v(TAG, str);
        }
    }

    public static void d(String str) {
        if (str == null) {
            str = "null";
        }
        if (mDebug) {
            Log.d(getFileLineMethod(), str);
        } else {
            Log.d(TAG, str);
        }
    }

    public static void i(String str) {
        if (str == null) {
            str = "null";
        }
        int length;
        int length2;
        if (mDebug) {
            // Messages over 4000 characters are logged in pieces. Null pieces are skipped, which
            // covers the empty last slot from getLogs.
            if (str.length() > 4000) {
                String[] logs = getLogs(str);
                if (logs != null) {
                    length = logs.length;
                    for (length2 = 0; length2 < length; length2++) {
                        if (logs[length2] != null) {
                            Log.i(getFileLineMethod(), logs[length2]);
                        }
                    }
                    return;
                }
                return;
            }
            Log.i(getFileLineMethod(), str);
        } else if (str.length() > 4000) {
            String[] logs2 = getLogs(str);
            if (logs2 != null) {
                length = logs2.length;
                for (length2 = 0; length2 < length; length2++) {
                    String str2 = logs2[length2];
                    if (str2 != null) {
                        Log.i(TAG, str2);
                    }
                }
            }
        } else {
            Log.i(TAG, str);
        }
    }

    // Splits the message into 4000-character chunks; the last slot stays null when the length is an exact multiple.
    private static String[] getLogs(String str) {
        if (str == null || str.isEmpty()) {
            return new String[]{"null"};
        }
        // Example: 9000 characters give length 2 and three slots. These hold [0,4000) and
        // [4000,8000), then the remainder of 1000 as [8000,9000).
        int length = str.length() / 4000;
        String[] strArr = new String[(length + 1)];
        int i = 0;
        for (int i2 = 1; i2 < strArr.length; i2++) {
            int i3 = i2 * 4000;
            strArr[i2 - 1] = str.substring(i, i3);
            i = i3;
        }
        int length2 = str.length() % 4000;
        if (length2 > 0) {
            strArr[length] = str.substring(i, length2 + i);
        }
        return strArr;
    }

    public static void w(String str) {
        if (str == null) {
            str = "null";
        }
        if (mDebug) {
            Log.w(getFileLineMethod(), str);
        } else {
            Log.w(TAG, str);
        }
    }

    public static void e(String str) {
        if (str == null) {
            str = "null";
        }
        if (mDebug) {
            Log.e(getFileLineMethod(), str);
        } else {
            Log.e(TAG, str);
        }
    }
}
