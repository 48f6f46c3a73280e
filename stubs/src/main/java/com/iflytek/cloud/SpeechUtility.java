// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK's one-per-process set-up.
package com.iflytek.cloud;

import android.content.Context;

/** Keeps the parameters the app sets the speech SDK up with ("appid=..."); one instance per process. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        for (String kv : params == null ? new String[0] : params.split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).trim().equals(key)) {
                return kv.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
