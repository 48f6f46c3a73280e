package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Ends the swipe flow after the PIN pad returned no PIN.
 */
public class CancelAfterNullPinTask implements Runnable {

	final BoxSwipeActivity activity;

	public CancelAfterNullPinTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.cancelWithFailure(activity, "用户取消交易");
	}
}
