/*
 * Plays beeps and bundled audio assets for JavaScript callers. "beep" is handled on a background
 * thread through BaseSystemManager, and the two play actions play a file from the app's assets
 * under "audio/". One shared MediaPlayer is reused between plays. It is guarded by locking this
 * instance in the play and stop methods and in the completion listeners. A play sequence counter
 * lets stale play threads and completion callbacks skip the player. The player is released and set
 * to null either when the current play completes or when stopAudio runs.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaEntry extends HermesPluginEntry {
	private static final String TAG = "MediaEntry";
	
	/**
	 * Null when idle. It is created by the first play and reset, rather than recreated, for later
	 * plays.
	 */
	private MediaPlayer mediaPlayer;
	
    /**
     * Holds the last requested asset path after the "audio" prefix is added, and is cleared to ""
     * when playback completes or stops.
     */
    private String audioPath = "";

	/** Bumped by each play and stop; a pending play or completion of an older one then does nothing. */
	private int playSeq;

	public MediaEntry() {
		super("cc24531fe7d65a0f1b57a9eb44c8675a", "media", "0.1.0");
	}

	/**
	 * "playAudioSyn" is routed to playAudioSync. Unknown actions get code 8.
	 */
	@Override
	public HermesPluginResult exec(String pluginId, String action, JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = null;
		if (action.equals("beep")) {
			result = beep(args, callbackContext);
		} else if (action.equals("playAudio")) {
			result = playAudio(args, callbackContext);
		} else if (action.equals("playAudioSyn")) {
            result = playAudioSync(args, callbackContext);
		} else if (action.equals("stopAudio")) {
			result = stopAudio();
		} else {
			result = new HermesPluginResult();
			result.setCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}
	
	/**
	 * Codes 0 to 4 map in order, and any other value, such as 7 or -1, falls back to NORMAL, so
	 * beep never rejects a mode number.
	 */
	private BeeperModeEnum toBeeperMode(int modeCode) {
		switch (modeCode) 
		{
			case 0:
				return BeeperModeEnum.NORMAL;
			case 1:
				return BeeperModeEnum.SUCCESS;
			case 2:
				return BeeperModeEnum.FAIL;
			case 3:
				return BeeperModeEnum.INTERVAL;
			case 4:
				return BeeperModeEnum.ERROR;
			default:
				break;
		}
		return BeeperModeEnum.NORMAL;
	}
	
	/**
	 * Reports success as soon as the mode argument parses. The beep runs on a new thread, and
	 * SdkException or CallServiceException there is dropped, so the result does not show whether
	 * it sounded.
	 */
	private HermesPluginResult beep(JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		int tmpModeCode;
		try {
			tmpModeCode = args.getInt(0);
		} catch (JSONException e) {
			Log.e(TAG, "beep failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		final int modeCode = tmpModeCode;
		result.setCode(0);
		result.setMessage("Success");
		new Thread(new Runnable() {
			@Override
			public void run() {
				BeeperModeEnum mode = toBeeperMode(modeCode);
				try {
					 BaseSystemManager.getInstance().beep(mode);
				} catch (SdkException e) {
				} catch (CallServiceException e) {
				}
			}
		}).start();
		return result;
	}

	/**
	 * Opens, prepares and starts the player on the caller's thread while holding the instance
	 * lock, so it returns only after prepare finishes. The result reflects only the argument
	 * checks: code 0 is set before the asset is opened, and failures to open or play are printed,
	 * not returned.
	 */
	private synchronized HermesPluginResult playAudioSync(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null) {
            result.setCode(2);
            result.setMessage("Fail");
            return result;
        }
        try {
            audioPath = args.getString(0);
            if (audioPath == null || audioPath.isEmpty()) {
                result.setCode(2);
                result.setMessage("Fail");
                return result;
            }

            // Both forms end up in the same place: "/beep.wav" and "beep.wav" each become
            // "audio/beep.wav".
            if (audioPath.startsWith("/")) {
                audioPath = "audio" + audioPath;
            } else {
                audioPath = "audio/" + audioPath;
            }

            result.setCode(0);
            result.setMessage("Success");
            // Incrementing here makes the completion listener of any earlier play ignore its
            // callback, because that listener captured the older value.
            final int seq = ++playSeq;
            AssetFileDescriptor afd = null;
            try {
                afd = callbackContext.getActivity().getResources().getAssets().openFd(audioPath);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    // Reset puts a used player back in the Idle state, which setDataSource
                    // requires.
                    mediaPlayer.reset();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        synchronized (MediaEntry.this) {
                            // The identity check also skips callbacks from a player that was
                            // already released and replaced by a new one.
                            if (seq != playSeq || mediaPlayer != player) {
                                return;
                            }
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            audioPath = "";
                        }
                    }
                });
                // Asset descriptors point into the app package, so the start offset and length
                // select this asset's bytes within that file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setCode(2);
            result.setMessage("Fail");
        }
        return result;
    }

	/**
	 * Returns Success at once and plays on a new thread. That thread takes the instance lock and
	 * then compares seq. For example, if play A takes seq 1 and play B takes seq 2 before A's
	 * thread runs, A sees 1 != 2 and does nothing.
	 */
	private synchronized HermesPluginResult playAudio(JSONArray args, final JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		if (args == null) {
			result.setCode(2);
			result.setMessage("Fail");
			return result;
		}
		try {
			audioPath = args.getString(0);
			if (audioPath == null || audioPath.isEmpty()) {
				result.setCode(2);
				result.setMessage("Fail");
				return result;
			}
			
			if (audioPath.startsWith("/")) {
				audioPath = "audio" + audioPath;
			} else {
				audioPath = "audio/" + audioPath;
			}
			
			result.setCode(0);
			result.setMessage("Success");
			// Copied because a later call can overwrite audioPath before this thread runs.
			final String path = audioPath;
			final int seq = ++playSeq;
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (MediaEntry.this) {
					if (seq != playSeq) {
						return;
					}
					AssetFileDescriptor afd = null;
					try {
						afd = callbackContext.getActivity().getResources().getAssets().openFd(path);
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						} else {
							mediaPlayer.reset();
						}
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								synchronized (MediaEntry.this) {
									if (seq != playSeq || mediaPlayer != player) {
										return;
									}
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
									mediaPlayer = null;
									audioPath = "";
								}
							}
						});
						mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (afd != null) {
							try {
								afd.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					}
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
			result.setCode(2);
			result.setMessage("Fail");
		}
		return result;
	}

	/**
	 * Increments playSeq even when nothing is playing, which also cancels a playAudio thread still
	 * waiting for the lock. Returns code 1 when there is no player.
	 */
	private synchronized HermesPluginResult stopAudio() {
		HermesPluginResult result = new HermesPluginResult();
		playSeq++;
		if (mediaPlayer == null) {
			result.setCode(1);
			result.setMessage("Sdk Exception");
			return result;
		} else {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			audioPath = "";
			result.setCode(0);
			result.setMessage("Success");
			return result;
		}
	}

}
