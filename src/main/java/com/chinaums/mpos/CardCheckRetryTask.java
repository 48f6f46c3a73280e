package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Asks the reader again for a card while none has been presented.
 */
public class CardCheckRetryTask implements Runnable {

	final BoxSwipeActivity activity;

	public CardCheckRetryTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.startCardCheckFor(activity);
	}
}
