/*
 * Writes to Logcat under the single tag "assistant" at error, debug or info level.
 */
package cn.lanmeto.assistant.utils;

import android.util.Log;

/** The app's log, under one tag. */
public class LogUtils {
    private static final String TAG = "assistant";

    public static void e(String msg) {
        // String.valueOf writes a null message as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
