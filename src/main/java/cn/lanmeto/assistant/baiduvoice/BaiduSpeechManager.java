/*
 * Wraps the Baidu TTS SpeechSynthesizer for speaking short text. The constructor reads
 * credentials, sets the speaker, mix mode, volume, pitch and speed, adds offline text and speech
 * model files when they load, and then initialises the engine in mixed mode. play, stop and
 * release pass straight through to the synthesizer. The inner listener reports each finished or
 * failed utterance to the single PlaySoundCompletedListener, which must be set before the first
 * play because the callbacks call it without a null check.
 */
package cn.lanmeto.assistant.baiduvoice;

import android.content.Context;

import cn.lanmeto.assistant.utils.Utils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;

/**
 * 百度语音管理类
 */
public class BaiduSpeechManager {
    private SpeechSynthesizer mSpeechSynthesizer = null;    // 语音合成对象
    private Context mContext;                               // 上下文对象
    /**
     * Voice type handed to OfflineResource to select the offline model files.
     */
    private String offlineVoice = "F";                      // 发音人性别
    private PlaySoundCompletedListener mCompletedListener;  // 语音播放监听器

    /**
     * 构造方法
     * <p>
     * 初始化百度TTS配置
     *
     * @param context 上下文对象
     */
    public BaiduSpeechManager(Context context) {
        mContext = context;
        initBaiduSpeech();
    }

    /**
     * 初始化百度语音配置
     */
    private void initBaiduSpeech() {
        // Credentials come from Utils.getMetaValue under these three names rather than from
        // constants in this class.
        String appId = Utils.getMetaValue(mContext, "BAIDU_SPEECH_APP_ID");
        String appKey = Utils.getMetaValue(mContext, "BAIDU_SPEECH_API_KEY");
        String secretKey = Utils.getMetaValue(mContext, "BAIDU_SPEECH_SECRET");
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);
        mSpeechSynthesizer.setSpeechSynthesizerListener(new MySpeechSynthesizerListener());
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "15");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
        // 文本模型文件路径 (离线引擎使用)
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        // If the offline resource failed to load, the model file paths are left unset and the
        // engine is still initialised.
        if (offlineResource != null) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            // 声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        // 初始化tts
        mSpeechSynthesizer.initTts(TtsMode.MIX);
    }

    /**
     * 创建离线语音
     *
     * @param voiceType 发音人类型
     * @return 离线语音
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        // Returns null when OfflineResource throws IOException, and initBaiduSpeech treats null as
        // having no offline models.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(mContext, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineResource;
    }

    /**
     * 播放语音
     *
     * @param text 播放语音内容
     */
    protected void play(String text) {
        // The outcome arrives later through onSpeechFinish or onError on the registered listener.
        mSpeechSynthesizer.speak(text);
    }

    /**
     * 停止语音播放
     */
    protected void stop() {
        mSpeechSynthesizer.stop();
    }

    /**
     * 释放语音合成资源
     */
    protected void release() {
        // BaiduOrderBroadcastManager drops its reference to this manager right after calling this.
        mSpeechSynthesizer.release();
    }

    /**
     * 设置语音播放监听器
     *
     * @param listener 监听器
     */
    public void setPlaySountCompletedListener(PlaySoundCompletedListener listener) {
        mCompletedListener = listener;
    }


    /**
     * Only speech end and errors are forwarded; synthesis and progress events are ignored.
     */
    class MySpeechSynthesizerListener implements SpeechSynthesizerListener {

        @Override
        public void onSynthesizeStart(String s) {

        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

        }

        @Override
        public void onSynthesizeFinish(String s) {

        }

        @Override
        public void onSpeechStart(String s) {

        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {

        }

        @Override
        public void onSpeechFinish(String s) {
            // Null signals success, and BaiduOrderBroadcastManager then plays its next queued
            // phrase.
            mCompletedListener.onPlaySoundCompleted(null);
        }

        @Override
        public void onError(String speechError, SpeechError error) {
            // The error's string becomes the failure message; a non-null value makes
            // BaiduOrderBroadcastManager release everything.
            mCompletedListener.onPlaySoundCompleted(error.toString());
        }
    }

    /**
     * 语音播放完成监听器
     */
    public interface PlaySoundCompletedListener {
        /**
         * 语音播放完成回调
         *
         * @param failErrorMsg 错误消息，成功时传null
         */
        void onPlaySoundCompleted(String failErrorMsg);
    }
}
