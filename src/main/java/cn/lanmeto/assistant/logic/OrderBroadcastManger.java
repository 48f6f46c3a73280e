/*
 * Queues payment-received announcements and speaks them one at a time through MttsSpeechManager,
 * raising the music stream to its maximum during each utterance and restoring it afterwards.
 * playSound pulls the amount out of the incoming text, queues a spoken phrase and starts playback
 * if nothing is playing. Each utterance's completion callback starts the next one, so the queue
 * drains by chaining. One instance is kept in a static field. initOrderBroadManager must run
 * before playSound, because playNextSound uses the speech manager without a null check, and
 * cleanup drops the instance.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.pos.PosDeviceType;

import java.util.Vector;

public class OrderBroadcastManger {
    private static OrderBroadcastManger sOrderBroadManger;
    /**
     * FIFO of phrases waiting to be spoken; Vector makes each single add or remove synchronized.
     */
    private Vector<String> mSoundQueue = new Vector<>();
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True while an utterance is in progress; playSound only starts the chain when this is false,
     * so two chains never overlap.
     */
    private boolean mPlaying;

    /**
     * Music-stream volume captured just before raising it, so setVoiceDown can put it back.
     */
    private int mOriginSoundSize = 0;
    /**
     * Set only when setVoiceMax really changed the volume, so setVoiceDown restores it only in
     * that case.
     */
    private boolean bChangedSound = false;

    /**
     * Stays null for an instance built without a Context, and then both volume methods do nothing.
     */
    private AudioManager mAudioManager = null;

    private OrderBroadcastManger() {
    }


    private OrderBroadcastManger(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Whichever getInstance overload runs first decides whether volume is managed; a later call
     * with a Context returns the existing instance unchanged.
     */
    public static synchronized OrderBroadcastManger getInstance(){
        if (sOrderBroadManger == null){
            sOrderBroadManger = new OrderBroadcastManger();
        }
        return sOrderBroadManger;
    }

    public static synchronized OrderBroadcastManger getInstance(Context context){
        if (sOrderBroadManger == null){
            sOrderBroadManger = new OrderBroadcastManger(context);
        }
        return sOrderBroadManger;
    }

    private MttsSpeechManager mTtsSpeechManager;
    /**
     * Creates the speech manager on first use and re-initialises it on later calls; also resets
     * mPlaying so a fresh call to playSound starts playback.
     */
    public void initOrderBroadManager(Context context){
        mPlaying = false;
        if (mTtsSpeechManager != null){
            mTtsSpeechManager.initMTTSpeech(context);
        } else{
            mTtsSpeechManager = new MttsSpeechManager();
            mTtsSpeechManager.initMTTSpeech(context);
        }
    }

    private boolean isOrderBroadCastOpen(){
        return MyApplication.getUserInfo().isOrderBroadcast();
    }

    /**
     * 外部调用
     * @param voiceText
     */
    public synchronized void playSound(String voiceText){
        // Non-MPos devices always announce; on MPos the user's broadcast setting decides, and when
        // it is off the queue is cleared and any speech stopped.
        if (!PosDeviceType.isMPos()||isOrderBroadCastOpen()){
            String pay = null;
            try{
                 // Example: "收到:12.50元" yields "12.50". Text without the "收到:" marker (or null
                 // text) throws, the exception is printed and nothing is queued.
                 pay = voiceText.split("收到:")[1].split("元")[0];
            }
            catch(Exception e){
                e.printStackTrace();
                return;
            }
            String str = "优贸到账" + pay +"元";

            mSoundQueue.add(str);
            if (!mPlaying){
                playNextSound();
            }
        }else {//关闭语音播报
            stopSound();
        }
    }


    /**
     * 播放下一条
     */
    private synchronized void playNextSound() {
        // An empty queue ends the chain and marks the manager idle.
        if (mSoundQueue.isEmpty()){
            mPlaying = false;
            return;
        }
        String message = mSoundQueue.remove(0);
        mPlaying = true;
        setVoiceMax();
        // On a clean finish the next queued phrase is played; on an error the whole remaining
        // queue is dropped.
        mTtsSpeechManager.startSpeech(message, new MttsSpeechManager.SpeechCompletedListener(){
            @Override
            public void onSpeechComplete(Exception error) {
                setVoiceDown();
                mPlaying = false;
                if (error == null) {
                    playNextSound();
                } else {
                    stopSound();
                }
            }
        });
    }

    private void stopSound(){
        mHandler.removeCallbacks(null);
        mSoundQueue.clear();
        mPlaying = false;
        if (mTtsSpeechManager != null){
            mTtsSpeechManager.stopSpeech();
        }
    }

    /**
     * On message 0 it rechecks the broadcast setting before continuing the queue, stopping
     * everything if the setting is off.
     */
    private static class MyHandler extends  Handler{
        OrderBroadcastManger manager;
        private MyHandler(OrderBroadcastManger manager){
            this.manager = manager;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                if (!manager.isOrderBroadCastOpen()){//关闭播报
                    manager.stopSound();
                    return;
                }
                manager.playNextSound();
            }
        }
    }


    /**
     * 清理数据
     */
    public void cleanup() {
        // After this the next getInstance call builds a new instance, which needs
        // initOrderBroadManager again.
        stopSound();
        if (mTtsSpeechManager != null){
            mTtsSpeechManager.destroyMTts();
        }
        sOrderBroadManger = null;
    }

    /**
     * Example: current volume 5, max 15, so volume is set to 15, flagged, and later restored to 5.
     * A muted stream (0) is left muted and not flagged.
     */
    private void setVoiceMax() {

        if (mAudioManager != null) {
            mOriginSoundSize = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mOriginSoundSize == 0) {
                return;
            }

            int maxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mOriginSoundSize != maxVolume) {
                bChangedSound = true;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, AudioManager.FLAG_PLAY_SOUND);
            }

        }

    }

    private void setVoiceDown() {

        if (mAudioManager != null) {

            // The flag is cleared after restoring so a repeated call does not reset the volume
            // again.
            if (bChangedSound) {

                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mOriginSoundSize, AudioManager.FLAG_PLAY_SOUND);
                bChangedSound = false;
            }
        }

    }

}
