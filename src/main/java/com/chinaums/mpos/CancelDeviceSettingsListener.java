package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * No reader is set up and the user will not set one: the swipe flow ends as cancelled.
 */
public class CancelDeviceSettingsListener implements Runnable {

	final BoxSwipeActivity activity;

	public CancelDeviceSettingsListener(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.cancelWithFailure(activity, "用户取消交易");
	}
}
