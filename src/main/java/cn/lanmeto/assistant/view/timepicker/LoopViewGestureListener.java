/*
 * Turns touch gestures into LoopView scrolling: a press cancels any running timer, and a fling
 * passes on only the vertical velocity.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势
 */
final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	LoopViewGestureListener(LoopView loopView)
	{
		this.loopView = loopView;
	}

	public final boolean onDown(MotionEvent e)
	{
		if (loopView.timer != null)
			loopView.timer.cancel();
		// Returning true claims the gesture, so the detector keeps reporting the events that
		// follow, including a fling.
		return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		loopView.fling(velocityY);
		return true;
	}

	final LoopView loopView;
}
