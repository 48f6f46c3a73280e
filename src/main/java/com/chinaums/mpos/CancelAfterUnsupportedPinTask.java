package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Ends the swipe flow when the reader cannot take a PIN.
 */
public class CancelAfterUnsupportedPinTask implements Runnable {

	final BoxSwipeActivity activity;

	public CancelAfterUnsupportedPinTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.cancelWithFailure(activity, "用户取消交易");
	}
}
