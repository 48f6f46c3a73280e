/*
 * Turns payment notification text into short spoken announcements and plays them one at a time
 * through BaiduSpeechManager. playSound extracts the amount and appends a phrase to a queue,
 * starting playback only when nothing is playing. playNextSound takes the head of the queue on a
 * new thread, raises the music stream volume and speaks it. The speech manager's completion
 * callback restores the saved volume, clears bPlaying, and then either chains to the next phrase
 * or, on error, calls cleanup, which releases the engine and drops the singleton. playSound,
 * playNextSound and the completion callback all synchronize on the manager instance.
 */
package cn.lanmeto.assistant.baiduvoice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.pos.PosDeviceType;

import java.util.Vector;

/**
 * @does 处理订单语音播报
 */
public class BaiduOrderBroadcastManager {
    private BaiduSpeechManager mBaiduSpeechManager;

    /**
     * Single shared instance; cleanup sets it back to null, so the next getInstance builds a new
     * manager and a new speech engine.
     */
    private static BaiduOrderBroadcastManager instance;

    private Context mContext;

    private AudioManager mAudioManager = null; // 音频管理器
    /**
     * Music stream volume read just before it is raised; setVoiceDown restores this value.
     */
    private int mOriginSoundSize = 0;          // 原始音量
    /**
     * True only while the volume has been raised, so setVoiceDown restores it at most once per
     * raise.
     */
    private boolean bChangedSound = false;     // 是否有微调过音量
    /**
     * Pending phrases in arrival order; index 0 is the next one played.
     */
    private Vector<String> mSoundQueue = new Vector<>();
    /**
     * True from taking a phrase until its completion callback, so playSound does not start a
     * second play while one is running.
     */
    private boolean bPlaying = false;

    private MyHandler mHandler = new MyHandler();

    /**
     * On message 0 it stops and clears the queue if the user has turned order broadcast off, and
     * otherwise moves on to the next queued phrase.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (!instance.isOrderBroadCastOpen()) {
                    instance.stopSound();
                    return;
                }

                //播放下一条
                instance.playNextSound();
            }
        }
    }

    /**
     * 单例模式，获取实例
     *
     * @param context 上下文
     * @return 语音播报管理类
     */
    public static BaiduOrderBroadcastManager getInstance(Context context) {
        // Double-checked creation; the context passed on the first call is kept for the life of
        // the instance.
        if (instance == null) {
            synchronized (BaiduOrderBroadcastManager.class) {
                if (instance == null) {
                    instance = new BaiduOrderBroadcastManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造函数
     *
     * @param context 上下文对象
     */
    private BaiduOrderBroadcastManager(Context context) {
        mBaiduSpeechManager = new BaiduSpeechManager(context);
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Runs when the engine finishes or fails a phrase; the volume is restored here before the
        // next phrase raises it again.
        mBaiduSpeechManager.setPlaySountCompletedListener(new BaiduSpeechManager.PlaySoundCompletedListener() {
            @Override
            public void onPlaySoundCompleted(String failErrorMsg) {
                synchronized (BaiduOrderBroadcastManager.this) {
                    setVoiceDown();
                    bPlaying = false;

                    // A null message means the phrase finished normally.
                    if (failErrorMsg == null) {
                        //继续播放下一条
                        playNextSound();
                    } else {
                        // 出错时释放资源
                        System.out.println(failErrorMsg);
                        // After an error the engine is released and the singleton cleared, so
                        // later use needs a fresh getInstance.
                        cleanup();
                    }
                }
            }
        });
    }

    private boolean isOrderBroadCastOpen() {
        return MyApplication.getUserInfo().isOrderBroadcast();
    }

    /**
     * 播放语音
     *
     * @param text 语音播放内容
     */
    public synchronized void playSound(String text) {
        // The user's broadcast switch is checked here only on MPos devices; other devices queue
        // the phrase regardless.
        if (PosDeviceType.isMPos()) {
            if (!isOrderBroadCastOpen()) {
                stopSound();
                return;
            }
        }
        String soundText = "";
        try {
            // Takes the text between the first "收到:" and the following "元", so "收到:12.50元" gives
            // "12.50". Text without "收到:" throws on index 1 and nothing is queued.
            String amount = text.split("收到:")[1].split("元")[0];
            soundText = "优贸到账" + amount + "元";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mSoundQueue.add(soundText);
        // Playback starts only when idle; otherwise the completion callback picks this phrase up
        // from the queue later.
        if (!bPlaying) {
            playNextSound();
        }
    }

    /**
     * 从播放队列里边取一个播放
     */
    private synchronized void playNextSound() {
        // An empty queue ends the chain and leaves the manager idle until the next playSound.
        if (mSoundQueue.isEmpty()) {
            bPlaying = false;
            return;
        }
        final String sound = mSoundQueue.remove(0);
        bPlaying = true;
        // The volume change and speech run off the caller's thread; bPlaying is already set, so
        // calls made meanwhile only enqueue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVoiceMax();
                mBaiduSpeechManager.play(sound);
            }
        }).start();
    }

    /**
     * 停止播放音频
     */
    private void stopSound() {
        mHandler.removeCallbacks(null);
        mSoundQueue.clear();
        bPlaying = false;
        if (mBaiduSpeechManager != null) {
            mBaiduSpeechManager.stop();
        }
    }

    /**
     * 用完以后需要释放
     */

    public void cleanup() {
        stopSound();
        mSoundQueue.clear();
        if (mBaiduSpeechManager != null) {
            mBaiduSpeechManager.release();
        }
        mBaiduSpeechManager = null;
        instance = null;
    }

    /**
     * 播放音频前调用，先记录前音量，然后调大音量
     */
    private void setVoiceUp() {
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mOriginSoundSize != 0) {
            int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if ((float) mOriginSoundSize / maxVol < 0.9) {
                int voiceValue = (int) (maxVol * 0.9);
                if (mOriginSoundSize < voiceValue) {
                    bChangedSound = true;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        }
    }

    /**
     * 将音量调至最大
     */
    private void setVoiceMax() {
        // Saves the current volume, then sets the maximum unless the stream is muted or already at
        // maximum. For example, 7 of 15 becomes 15 and goes back to 7 after the phrase, while 0 is
        // left muted.
        mOriginSoundSize = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mOriginSoundSize != 0) {
            int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mOriginSoundSize != maxVol) {
                bChangedSound = true;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }

    /**
     * 播放结束后调用，将音量调整回原来的大小
     */
    private void setVoiceDown() {
        if (bChangedSound) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginSoundSize, AudioManager.FLAG_PLAY_SOUND);
            bChangedSound = false;
        }
    }
}
