/*
 * Wraps android.util.Log with static methods that turn a null message into the text "null" and log
 * under one fixed tag. When debug logging for that tag is enabled at class load, the tag becomes
 * the fixed tag followed by the caller's file name, line number and method name. i also splits
 * messages over 4000 characters into several entries through getLogs.
 */
package com.garvanex.update;

import android.util.Log;

public final class MyLog {
    public static final String TAG = "appinterface-v2";
    /**
     * Read once at class load, so changing the log property later takes effect only after the
     * process restarts.
     */
    private static final boolean mDebug = Log.isLoggable(TAG, Log.DEBUG);

    private static String getFileLineMethod() {
        // Frame 0 is this method and frame 1 the MyLog method that called it, so frame 2 is the
        // app's call site; one more call level in between would name the wrong frame.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return new StringBuffer(TAG).append(" : ").append(stackTraceElement.getFileName()).append(" | ").append(stackTraceElement.getLineNumber()).append(" | ").append(stackTraceElement.getMethodName()).append("() ").toString();
    }

    public static void v(String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (mDebug) {
            Log.v(getFileLineMethod(), msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (mDebug) {
            Log.d(getFileLineMethod(), msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (msg == null) {
            msg = "null";
        }
        int count;
        int index;
        if (mDebug) {
            // Messages of at most 4000 characters go out as one entry.
            if (msg.length() > 4000) {
                String[] logs = getLogs(msg);
                if (logs != null) {
                    count = logs.length;
                    for (index = 0; index < count; index++) {
                        // Skips the null slot getLogs leaves for exact multiples: 8000 characters
                        // give two pieces and a null third slot.
                        if (logs[index] != null) {
                            // getFileLineMethod is called once per piece, and every piece gets the
                            // same call-site tag.
                            Log.i(getFileLineMethod(), logs[index]);
                        }
                    }
                    return;
                }
                return;
            }
            Log.i(getFileLineMethod(), msg);
        } else if (msg.length() > 4000) {
            String[] logs = getLogs(msg);
            if (logs != null) {
                count = logs.length;
                for (index = 0; index < count; index++) {
                    String piece = logs[index];
                    if (piece != null) {
                        Log.i(TAG, piece);
                    }
                }
            }
        } else {
            Log.i(TAG, msg);
        }
    }

    // Splits the message into 4000-character chunks; the last slot stays null when the length is an exact multiple.
    private static String[] getLogs(String msg) {
        // Unreachable from i, which only passes messages over 4000 characters.
        if (msg == null || msg.isEmpty()) {
            return new String[]{"null"};
        }
        // Example: 9000 characters give two full pieces and three slots. These hold [0,4000) and
        // [4000,8000), then the remainder of 1000 as [8000,9000).
        int fullPieces = msg.length() / 4000;
        String[] pieces = new String[(fullPieces + 1)];
        int start = 0;
        for (int piece = 1; piece < pieces.length; piece++) {
            int end = piece * 4000;
            pieces[piece - 1] = msg.substring(start, end);
            start = end;
        }
        int rest = msg.length() % 4000;
        if (rest > 0) {
            pieces[fullPieces] = msg.substring(start, rest + start);
        }
        return pieces;
    }

    public static void w(String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (mDebug) {
            Log.w(getFileLineMethod(), msg);
        } else {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (mDebug) {
            Log.e(getFileLineMethod(), msg);
        } else {
            Log.e(TAG, msg);
        }
    }
}
