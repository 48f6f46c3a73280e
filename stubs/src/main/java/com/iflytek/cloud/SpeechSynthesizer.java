// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the cloud synthesizer. There is no
// cloud here, so it takes the text, reports it spoken on the main thread and keeps what it spoke.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Code of startSpeaking for success, as the SDK's ErrorCode.SUCCESS. */
    public static final int SUCCESS = 0;

    private static final List<String> spoken = new ArrayList<>();
    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Runnable pending;

    private SpeechSynthesizer() {
    }

    /** One synthesizer per process; null until SpeechUtility.createUtility has run. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Speaks the text: begin now, completion when the main thread next runs. */
    public synchronized int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        if (text == null || text.length() == 0) {
            return 20009;
        }
        if (listener != null) {
            listener.onSpeakBegin();
        }
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechSynthesizer.this) {
                    pending = null;
                }
                synchronized (spoken) {
                    spoken.add(text);
                }
                if (listener != null) {
                    listener.onSpeakProgress(100, 0, text.length());
                    listener.onCompleted(null);
                }
            }
        };
        handler.post(pending);
        return SUCCESS;
    }

    public synchronized boolean isSpeaking() {
        return pending != null;
    }

    /** Stops the speech in progress; its listener hears nothing more. */
    public synchronized void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public synchronized boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) {
                synthesizer = null;
            }
        }
        return true;
    }

    /** The texts spoken so far in this process, oldest first. */
    public static List<String> getSpokenTexts() {
        synchronized (spoken) {
            return new ArrayList<>(spoken);
        }
    }
}
