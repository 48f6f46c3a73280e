/*
 * Wraps an iFlytek SpeechSynthesizer for text-to-speech. initMTTSpeech creates the synthesizer and
 * sets the voice, speed, volume and cloud engine. startSpeech, stopSpeech and destroyMTts each do
 * nothing when creation failed. Completion reaches the caller through the inner
 * SynthesizerListener, which forwards onCompleted to the listener saved by the latest startSpeech.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class MttsSpeechManager {

    // 语音合成对象
    private SpeechSynthesizer mTts;
    private SpeechCompletedListener speechProgressListener;
    private Context mContext;

    public interface SpeechCompletedListener {
        void onSpeechComplete(Exception exception);
    }

    /**
     * 初始化合成对象。
     */
    public void initMTTSpeech(Context context) {
        this.mContext = context;
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null);

        // If creation returns null, the parameters are skipped and the other methods return early.
        if (mTts == null) {
            return;
        }

        // 设置参数
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan");
        // 设置语速
        mTts.setParameter("speed", "50");
        // 设置音量
        mTts.setParameter("volume", "100");
        // 设置云端
        mTts.setParameter("engine_type", "cloud");
    }

    /**
     * Returns 0 without speaking or calling back when no synthesizer exists; otherwise it returns
     * the result of startSpeaking.
     */
    public int startSpeech(String ttsText, SpeechCompletedListener speechProgressListener) {
        // Saved before the null check; a later call replaces it, so an earlier utterance's
        // completion goes to the newer listener.
        this.speechProgressListener = speechProgressListener;
        if (mTts == null) {
            return 0;
        }
        return mTts.startSpeaking(ttsText, mSynListener);
    }

    public void stopSpeech() {
        if (mTts == null) {
            return;
        }
        // 停止合成
        mTts.stopSpeaking();
    }

    public void destroyMTts() {
        if (mTts == null) {
            return;
        }
        mTts.stopSpeaking();
        mTts.destroy();
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        // Only onCompleted is acted on; the other callbacks are empty.
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (MttsSpeechManager.this.speechProgressListener != null) {
                MttsSpeechManager.this.speechProgressListener.onSpeechComplete(error);
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

}
