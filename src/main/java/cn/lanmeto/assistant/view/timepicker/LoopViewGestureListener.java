package cn.lanmeto.assistant.view.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势
 */
final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	LoopViewGestureListener(LoopView loopview)
	{
		loopView = loopview;
	}

	/**
	 * Cancel any running scroll animation so a touch stops it at once; returning true lets the
	 * detector go on to report the fling.
	 */
	public final boolean onDown(MotionEvent motionevent)
	{
		if (loopView.timer != null)
			loopView.timer.cancel();
		return true;
	}

	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		// Only the vertical velocity is used.
		loopView.fling(f1);
		return true;
	}

	final LoopView loopView;
}
