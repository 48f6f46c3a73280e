/*
 * Timer task that eases a LoopView onto an item boundary after a drag. On the first run, while
 * remaining still holds Integer.MAX_VALUE, it works out the pixel distance from startY. Each tick
 * then adds a tenth of that distance to totalScrollY and posts 1000 so the view redraws. Once
 * nothing is left, it cancels the timer and posts 3000.
 */
package cn.lanmeto.assistant.view.timepicker;

import java.util.Timer;
import java.util.TimerTask;

final class MTimer extends TimerTask {
	int remaining;
	final int startY;
	int step;
	final Timer timer;
	final LoopView loopView;

	MTimer(LoopView loopView, int startY, Timer timer)
	{
		this.loopView = loopView;
		this.startY = startY;
		this.timer = timer;
		remaining = Integer.MAX_VALUE;
		step = 0;
	}

	public final void run()
	{
		if (remaining == Integer.MAX_VALUE)
			if (startY < 0)
			{
				// Past half an item height the offset rolls on to the next item, otherwise back to
				// zero; with items 40 px tall, startY 25 gives 15 and startY 5 gives -5.
				if (-startY > (loopView.itemHeight * loopView.scale) / 2.0F)
					remaining = (int)(-loopView.itemHeight * loopView.scale - startY);
				else
					remaining = -startY;
			} else
			if (startY > (loopView.itemHeight * loopView.scale) / 2.0F)
				remaining = (int)(loopView.itemHeight * loopView.scale - startY);
			else
				remaining = -startY;
		step = (int)((float)remaining * 0.1F);
		// Below ten pixels the tenth truncates to zero, so a one-pixel step in the sign of
		// remaining keeps the scroll moving.
		if (step == 0)
			if (remaining < 0)
				step = -1;
			else
				step = 1;
		if (Math.abs(remaining) <= 0)
		{
			timer.cancel();
			loopView.handler.sendEmptyMessage(3000);
			return;
		} else
		{
			loopView.totalScrollY += step;
			loopView.handler.sendEmptyMessage(1000);
			remaining -= step;
			return;
		}
	}
}
