package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Ends the wait for a card when the reader went away meanwhile.
 */
public class CardCheckTimeoutTask implements Runnable {

	final BoxSwipeActivity activity;

	public CardCheckTimeoutTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (BoxSwipeActivity.isDeviceDisconnected(activity)) {
			BoxSwipeActivity.cancelWithFailure(activity, "易POS蓝牙连接失败");
		}
	}
}
