package com.chinaums.mpos;

import android.view.animation.Animation;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Listens to the card animation of the swipe screen. The animation repeats until the screen
 * closes, so its ends need nothing done.
 */
public class SwipeAnimationListener implements Animation.AnimationListener {

	final BoxSwipeActivity activity;

	public SwipeAnimationListener(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
