/*
 * Reads Chinese text aloud on the device through TextToSpeech: play speaks an amount in yuan, with
 * an optional prefix, and playWuliu speaks a fixed new-logistics-order notice. The engine starts
 * in the constructor, and a request made before its init callback is held as one pending text that
 * is spoken once init ends. Success, a speech error, an unusable engine and a released player all
 * reach the listener through notifyCompleted, with null meaning success. speak, the init callback,
 * stopPlay and cleanPlayer share the flags under the object's lock.
 */
package cn.lanmeto.assistant.localvoice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 本地语音播报：用系统 TextToSpeech 在本机朗读收款金额和物流订单提示，不走网络。
 * 每次只播一条，播完（或出错）通过 PlaySoundCompletedListener 回调，由调用方决定播放下一条。
 */
public class VoiceUtils {
    private static final String WULIU_TEXT = "您有一笔新的物流订单";

    private TextToSpeech mTextToSpeech;
    private boolean bInited;
    private boolean bReady;
    private boolean bReleased;
    private String mPendingText;
    private int mUtteranceNo;
    private PlaySoundCompletedListener mCompletedListener;

    public interface PlaySoundCompletedListener {
        /**
         * @param ex 播放出错时的异常，成功时为null
         */
        void onPlaySoundCompleted(Exception ex);
    }

    private VoiceUtils(Context context) {
        mTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // setLanguage runs only when init succeeded, because && short-circuits; a result
                // of LANG_AVAILABLE or higher means Chinese can be spoken, and otherwise bReady
                // stays false so every later request fails at once.
                onEngineReady(status == TextToSpeech.SUCCESS
                        && mTextToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE) >= TextToSpeech.LANG_AVAILABLE);
            }
        });
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                notifyCompleted(null);
            }

            @Override
            public void onError(String utteranceId) {
                notifyCompleted(new Exception("语音播放失败: " + utteranceId));
            }
        });
    }

    public static VoiceUtils with(Context context) {
        return new VoiceUtils(context);
    }

    public void setPlaySountCompletedListener(PlaySoundCompletedListener listener) {
        mCompletedListener = listener;
    }

    /**
     * 播报金额
     *
     * @param money   金额，如 "12.50"
     * @param bPrefix 是否带到账提示前缀
     */
    public void play(String money, boolean bPrefix) {
        // For example, play("12.50", false) speaks "12.50元", while true puts the prefix before the
        // amount.
        speak((bPrefix ? "优贸到账" : "") + money + "元");
    }

    /** 播报新物流订单提示 */
    public void playWuliu() {
        speak(WULIU_TEXT);
    }

    /**
     * While init is still running, a second call replaces the first pending text, and the replaced
     * text never gets a listener call.
     */
    private void speak(String text) {
        synchronized (this) {
            if (!bReleased && !bInited) {
                // 引擎还在初始化，初始化完成后再播
                mPendingText = text;
                return;
            }
            if (!bReleased && bReady) {
                // QUEUE_FLUSH drops whatever is still playing or queued; the ids run "voice0",
                // "voice1" and so on, and their onDone or onError goes to the listener.
                mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice" + (mUtteranceNo++));
                return;
            }
        }
        // The listener is called after the lock is released.
        notifyCompleted(new Exception(bReleased ? "播放器已释放" : "语音引擎不可用"));
    }

    /**
     * The flags are set under the lock, but the pending text is spoken outside it, since speak
     * takes the lock itself.
     */
    private void onEngineReady(boolean ok) {
        String pending;
        synchronized (this) {
            bInited = true;
            bReady = ok;
            pending = mPendingText;
            mPendingText = null;
        }
        if (pending != null) {
            speak(pending);
        }
    }

    private void notifyCompleted(Exception ex) {
        // The field is read once into a local, so a setter call on another thread cannot clear it
        // between the null check and the call.
        PlaySoundCompletedListener listener = mCompletedListener;
        if (listener != null) {
            listener.onPlaySoundCompleted(ex);
        }
    }

    public synchronized void stopPlay() {
        mPendingText = null;
        if (mTextToSpeech != null && !bReleased) {
            mTextToSpeech.stop();
        }
    }

    /**
     * Once bReleased is set, each later speak reports the released error instead of speaking, and
     * shutdown is not called a second time.
     */
    public synchronized void cleanPlayer() {
        mPendingText = null;
        if (mTextToSpeech != null && !bReleased) {
            mTextToSpeech.shutdown();
        }
        bReleased = true;
    }
}
