/*
 * Timer task that scrolls a LoopView to targetIndex in steps of 10 px, then posts 2000 so the view
 * corrects its position. It has no constructor, so loopView, timer, targetIndex and the starting
 * distance sentinel must be set before it is scheduled.
 */
package cn.lanmeto.assistant.view.timepicker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动回滚到中间的滚动任务
 */
final class MyTimerTask extends TimerTask {
	float distance;
	LoopView loopView;
	int targetIndex;
	Timer timer;
	float velocity;

	public final void run()
	{
		if (distance == 2.14748365E+009F)
		{
			// Worked out on the first run only: with items 40 px tall and a target two rows below
			// the selection, distance is 80, and a velocity of -1000 gives 8 steps of 10 px.
			distance = (float)(targetIndex - LoopView.getSelectedIndex(loopView)) * (float)loopView.itemHeight * loopView.scale;
			if (targetIndex > LoopView.getSelectedIndex(loopView))
				velocity = -1000F;
			else
				velocity = 1000F;
		}
		if (Math.abs(distance) < 1.0F)
		{
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
			return;
		} else
		{
			int i = (int)((10F * velocity) / 1000F);
			if (Math.abs(distance) < (float)Math.abs(i))
				i = (int)(-distance);
			loopView.totalScrollY = loopView.totalScrollY - i;
			distance = distance + (float)i;
			loopView.handler.sendEmptyMessage(1000);
			return;
		}
	}
}
