// Stand-in for the Baidu speech synthesis SDK (com.baidu.tts.client): the synthesizer. There is no
// engine here, so it takes the text, reports it spoken on the main thread and keeps what it spoke.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the synthesizer without speaking: speak posts the listener's callbacks to the main
 * thread and keeps each text in a process-wide list, and release drops the singleton so
 * getInstance makes a new one.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    /** Error code of speak before initTts. */
    public static final int ERROR_NOT_INIT = -1;

    private static SpeechSynthesizer instance;
    private static final List<String> spoken = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private int nextId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The context is ignored in this stub.
     */
    public void setContext(Context context) {
    }

    public int setAppId(String appId) {
        params.put("appId", appId);
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        params.put("apiKey", apiKey);
        params.put("secretKey", secretKey);
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    /** Speaks the text; the listener hears start now and finish (or an error) on the main thread. */
    public synchronized int speak(final String text) {
        final String id = String.valueOf(nextId++);
        final SpeechSynthesizerListener l = listener;
        final boolean ok = initialised;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (!ok) {
                    l.onError(id, new SpeechError(ERROR_NOT_INIT, "tts not initialised"));
                    return;
                }
                // Only speech start and finish reach the listener here, whereas the Baidu SDK also
                // reports synthesis start, data, finish and speech progress.
                l.onSpeechStart(id);
                synchronized (spoken) {
                    spoken.add(text);
                }
                l.onSpeechFinish(id);
            }
        });
        return ok ? 0 : ERROR_NOT_INIT;
    }

    public synchronized int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public synchronized int release() {
        stop();
        initialised = false;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        return 0;
    }

    /** The texts spoken so far in this process, oldest first. */
    public static List<String> getSpokenTexts() {
        synchronized (spoken) {
            return new ArrayList<>(spoken);
        }
    }
}
