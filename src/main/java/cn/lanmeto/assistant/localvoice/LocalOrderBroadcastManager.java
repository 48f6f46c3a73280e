/*
 * Queues spoken order notifications and plays them one at a time, so a new message waits instead
 * of cutting off the current one. playSound reduces each message to an amount or a logistics
 * marker, appends it to a shared queue, and starts playback when idle. playNextSound takes the
 * head and plays it on a new thread. The completion listener set in the constructor restores the
 * volume, then plays the next item, or tears everything down on error.
 */
package cn.lanmeto.assistant.localvoice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import cn.lanmeto.assistant.app.MyApplication;

import java.util.Vector;

/**
 * 加强语音播报音量，本地语音播报队列，同时有多条播报时排队播报，避免被新消息打断
 */
public class LocalOrderBroadcastManager {
    private static LocalOrderBroadcastManager instance;
    /**
     * Shared by calling threads and the completion callback; bPlaying stays true while an item is
     * in flight, so playSound only enqueues.
     */
    private Vector<String> mSoundQueue = new Vector<String>();
    private boolean bPlaying;

    private Context mContext;
    private VoiceUtils mVoiceUtils;
    private MyHandler mHandler = new MyHandler();

    private AudioManager mAudioManager = null;

    /**
     * Music-stream volume read just before raising it; setVoiceDown restores it only when
     * bChangedSound is set.
     */
    private int mOriginSoundSize = 0;
    private boolean bChangedSound = false;

    private LocalOrderBroadcastManager(Context context) {
        mVoiceUtils = VoiceUtils.with(context);
        this.mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // setVoiceDown runs first so the raised volume is undone on both the success and the error
        // path.
        mVoiceUtils.setPlaySountCompletedListener(new VoiceUtils.PlaySoundCompletedListener() {
            @Override
            public void onPlaySoundCompleted(Exception ex) {
                setVoiceDown();
                if (ex == null) {
                    playNextSound();
                } else {
                    System.out.println(ex.getMessage());
                    cleanup();
                }
            }
        });
    }

    /**
     * The context passed on the first call, or the first call after cleanup, is the one kept.
     */
    public static LocalOrderBroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalOrderBroadcastManager.class) {
                if (instance == null) {
                    instance = new LocalOrderBroadcastManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否打开订单播报
     */
    private boolean isOrderBroadCastOpen() {
        return MyApplication.getUserInfo().isOrderBroadcast();
    }

    //全局播放队列，把语音加入队列
    public synchronized void playSound(String message) {
        if (!isOrderBroadCastOpen()) {
            stopSound();
            return;
        }

        if ("uvasst://order_detail".equals(message))
            mSoundQueue.add(message);
        else {
            String amount;
            try {
                // "收到:12.50元" becomes "12.50元", then "12.50"; a message without "收到:" throws here
                // and is dropped without being queued.
                amount = message.split("收到:")[1];
                amount = amount.split("元")[0];
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            mSoundQueue.add(amount);
        }
        if (!bPlaying)
            playNextSound();
    }

    private synchronized void playNextSound() {
        if (mSoundQueue.isEmpty()) {
            bPlaying = false;
            return;
        }
        // bPlaying is set under the lock before the thread starts, so a playSound arriving
        // meanwhile only queues its item.
        final String orderSound = mSoundQueue.remove(0);
        bPlaying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVoiceUp();
                if ("uvasst://order_detail".equals(orderSound))
                    mVoiceUtils.playWuliu();
                else
                    mVoiceUtils.play(orderSound, true);
            }
        }).start();

    }

    //关闭播报时停止播放并清空队列
    private void stopSound() {
        mHandler.removeCallbacks(null);
        mSoundQueue.clear();
        bPlaying = false;
        if (mVoiceUtils != null)
            mVoiceUtils.stopPlay();
    }

    public void cleanup() {
        stopSound();
        mSoundQueue.clear();
        if (mVoiceUtils != null)
            mVoiceUtils.cleanPlayer();
        mVoiceUtils = null;
        // Clearing the singleton makes the next getInstance build a fresh manager with a new
        // VoiceUtils.
        instance = null;
    }

    private void setVoiceUp() {
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A muted stream (0) is left alone. With max 15 and current 6, 6/15 is below 0.9, so def =
        // (int) 13.5 = 13 and the volume is set to 13.
        if (mOriginSoundSize != 0) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if ((float) mOriginSoundSize / max < 0.90) {
                int def = (int) (max * 0.9);
                if (mOriginSoundSize < def) {
                    bChangedSound = true;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, def,
                            AudioManager.FLAG_PLAY_SOUND);
                }
            }
        }
    }

    private void setVoiceDown() {
        if (bChangedSound) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginSoundSize,
                    AudioManager.FLAG_PLAY_SOUND);
            bChangedSound = false;
        }
    }

    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 checks the broadcast setting again before moving to the next item,
            // stopping and clearing the queue if the setting is off.
            if (msg.what == 0) {
                if (!instance.isOrderBroadCastOpen()) {
                    instance.stopSound();
                    return;
                }
                instance.playNextSound();
            }
        }
    }

}
