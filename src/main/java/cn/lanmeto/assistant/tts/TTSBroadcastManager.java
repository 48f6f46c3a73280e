/*
 * Speaks payment and order announcements in Simplified Chinese through the platform text-to-speech
 * engine, held by one shared instance. initTTSBroadcastManager builds the engine, records in app
 * info whether speech works, and routes failed utterances to OrderBroadcastManger. playSound turns
 * a push message into a sentence and play speaks it. play builds an engine itself when none is
 * ready and queues texts that arrive while it starts. cleanup stops and releases the engine.
 */
package cn.lanmeto.assistant.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.logic.OrderBroadcastManger;
import cn.lanmeto.assistant.pos.PosDeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TTSBroadcastManager {
    /**
     * Created by whichever getInstance overload runs first; if the no-argument one wins, the
     * context-taking constructor never runs, so mContext and mAudioManager stay null.
     */
    private static TTSBroadcastManager mTTSBroadcastManager;
    private TextToSpeech mTextToSpeech;
    private Context mContext;

    private AudioManager mAudioManager = null;
    /**
     * Music-stream volume, read once at construction.
     */
    private int mOriginSoundSize = 0;
    // Texts waiting for the engine that play() is starting.
    private final List<String> mPendingTexts = new ArrayList<>();

    private TTSBroadcastManager() {

    }

    private TTSBroadcastManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static synchronized TTSBroadcastManager getInstance() {
        if (mTTSBroadcastManager == null)
            mTTSBroadcastManager = new TTSBroadcastManager();
        return mTTSBroadcastManager;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * unchanged.
     */
    public static synchronized TTSBroadcastManager getInstance(Context context) {
        if (mTTSBroadcastManager == null)
            mTTSBroadcastManager = new TTSBroadcastManager(context);
        return mTTSBroadcastManager;
    }

    /**
     * Clears queued texts and releases any previous engine before creating a new one. Engine
     * creation is asynchronous, so speaking works only after onInit succeeds.
     */
    public void initTTSBroadcastManager(final Context context) {
        mPendingTexts.clear();
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        mTextToSpeech = new TextToSpeech(context,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // A non-SUCCESS status changes nothing, leaving the broadcast flag as it
                        // was.
                        if (status == TextToSpeech.SUCCESS) {
                            int result = mTextToSpeech
                                    .setLanguage(Locale.SIMPLIFIED_CHINESE);
                            // LANG_AVAILABLE and above (country, variant) mean Chinese can be spoken.
                            if (result < TextToSpeech.LANG_AVAILABLE) {
                                Toast.makeText(context, "在线提供语音播报", Toast.LENGTH_SHORT).show();
                                // A false flag makes the next play call build a fresh engine
                                // instead of speaking on this one.
                                MyApplication.getAppInfo().setbTTSBroadcast(false);
                            } else {
                                if (mTextToSpeech != null) {
                                    MyApplication.getAppInfo().setbTTSBroadcast(true);
                                    mTextToSpeech.setPitch(1.0f);// 语调
                                    mTextToSpeech.setSpeechRate(1.4f);// 语速
                                    mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            // Turning the flag off also makes the next play
                                            // rebuild the engine.
                                            MyApplication.getAppInfo().setbTTSBroadcast(false);

                                            // The utterance id is the spoken text ("悦购收款12.50元"); the cloud
                                            // engine reads the amount after "收到:".
                                            OrderBroadcastManger.getInstance(context).playSound(utteranceId.replace("悦购收款", "收到:"));
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    public void playSound(String content) {
        // On MPos devices with order broadcast turned off in user info, anything in progress is
        // stopped and nothing is spoken.
        if (PosDeviceType.isMPos() && !isOrderBroadCastOpen()){
            stopSound();
            return;
        }
        String text = "";
        // This link text announces a new logistics order instead of an amount.
        if ("uvasst://order_detail".equals(content)) {
            text = "您有一笔新的物流订单";
        } else {
            try {
                // Takes the text after the first "收到:" up to the next "元". For example,
                // "收到:12.50元" gives "12.50" and the sentence "悦购收款12.50元". Without "收到:" the index
                // 1 lookup throws and the message is dropped; without "元" the whole remainder is
                // used.
                String amount = content.split("收到:")[1].split("元")[0];
                text = "悦购收款" + amount + "元";
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (!"".equals(text))
            play(text);
    }

    private void play(final String text) {
        // The engine initTTSBroadcastManager readied (language set, error fallback attached)
        // speaks; a new one is made only when there is none.
        if (mTextToSpeech != null && MyApplication.getAppInfo().isbTTSBroadcast()) {
            // The text is also the utterance id, which onError uses to rebuild the fallback
            // message; this four-argument speak needs API 21.
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text);
            return;
        }
        // An engine is still starting: its init speaks the queued texts.
        if (!mPendingTexts.isEmpty()) {
            mPendingTexts.add(text);
            return;
        }
        // The first text of a new start both seeds the queue and marks the start as in progress.
        mPendingTexts.add(text);
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        // Unlike initTTSBroadcastManager, this attaches no progress listener, so a failed
        // utterance from this engine does not reach the OrderBroadcastManger fallback.
        mTextToSpeech = new TextToSpeech(mContext,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // The queue is copied and cleared first, so its texts are lost when init
                        // fails or Chinese is unavailable, and a later play starts another engine.
                        List<String> texts = new ArrayList<>(mPendingTexts);
                        mPendingTexts.clear();
                        if (status == TextToSpeech.SUCCESS) {
                            int result = mTextToSpeech
                                    .setLanguage(Locale.SIMPLIFIED_CHINESE);
                            if (result >= TextToSpeech.LANG_AVAILABLE) {
                                if (mTextToSpeech != null) {
                                    MyApplication.getAppInfo().setbTTSBroadcast(true);
                                    mTextToSpeech.setPitch(1.0f);// 语调
                                    mTextToSpeech.setSpeechRate(1.4f);// 语速
                                    for (String pending : texts) {
                                        // Older releases only have the three-argument speak, which
                                        // takes no utterance id.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            mTextToSpeech.speak(pending,
                                                    TextToSpeech.QUEUE_ADD, null, pending);
                                        } else {
                                            mTextToSpeech.speak(pending,
                                                    TextToSpeech.QUEUE_ADD, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private boolean isOrderBroadCastOpen() {
        return MyApplication.getUserInfo().isOrderBroadcast();
    }

    private void stopSound() {
        if (mTextToSpeech != null)
            mTextToSpeech.stop();
    }

    /**
     * Queued texts are discarded, current speech stops and the engine is released.
     */
    public void cleanup() {
        mPendingTexts.clear();
        stopSound();
        if (mTextToSpeech != null)
            mTextToSpeech.shutdown();
    }
}
