package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Goes on after the reader confirmed an unfinished IC transaction: the order is read again.
 */
public class ConfirmDelayTask implements Runnable {

	final BoxSwipeActivity activity;

	public ConfirmDelayTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.requestOrderInfoFor(activity);
	}
}
