package com.chinaums.mpos;

import android.view.animation.Animation;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

/**
 * Listens to the paper animation of the print screen. The animation repeats until the screen
 * closes, so its ends need nothing done.
 */
public class AnimationEndListener implements Animation.AnimationListener {

	final PrintBillActivity activity;

	public AnimationEndListener(PrintBillActivity activity) {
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
