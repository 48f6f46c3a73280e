package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Starts the card animation of the swipe screen.
 */
public class StartSwipeAnimationTask implements Runnable {

	final BoxSwipeActivity activity;

	public StartSwipeAnimationTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.startSwipeAnimation(activity);
	}
}
