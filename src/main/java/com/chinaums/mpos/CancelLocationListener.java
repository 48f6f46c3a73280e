package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Location stays off: the swipe flow ends as cancelled.
 */
public class CancelLocationListener implements Runnable {

	final BoxSwipeActivity activity;

	public CancelLocationListener(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.cancelWithFailure(activity, "用户取消交易");
	}
}
