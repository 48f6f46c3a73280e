/*
 * Timer task that plays out a fling on a LoopView. Each run moves totalScrollY by a step derived
 * from velocity, slows the velocity by 20 and posts message 1000 to the view's handler.
 */
package cn.lanmeto.assistant.view.timepicker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask
{
	
	final float   initialVelocity;
	float         velocity;
	final Timer   timer;
	final LoopView loopView;
	
	//~ Constructors -----------------------------------------------------------------------------------------------------
	
	LoopTimerTask(LoopView loopView, float initialVelocity, Timer timer)
	{
		super();
		this.loopView = loopView;
		this.initialVelocity = initialVelocity;
		this.timer = timer;
		// Sentinel meaning velocity has not yet been taken from initialVelocity; the first run
		// replaces it.
		velocity = 2.147484E+009F;
	}
	
	//~ Methods ----------------------------------------------------------------------------------------------------------
	
	@Override
	public final void run()
	{
		if (velocity == 2.147484E+009F)
		{
			// Fling speed is capped at 2000 in either direction, so 2500 becomes 2000.
			if (Math.abs(initialVelocity) > 2000F)
			{
				if (initialVelocity > 0.0F)
				{
					velocity = 2000F;
				}
				else
				{
					velocity = -2000F;
				}
			}
			else
			{
				velocity = initialVelocity;
			}
		}
		
		// Once the speed is 20 or less, the timer is cancelled and message 2000 is posted, which
		// ends the fling.
		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F)
		{
			timer.cancel();
			this.loopView.handler.sendEmptyMessage(2000);
		}
		else
		{
			// The step is velocity/100, so a velocity of 2000 moves the scroll 20 units per run.
			int i = (int) ((velocity * 10L) / 1000L);
			this.loopView.totalScrollY -= i;
			
			if (!this.loopView.isLoop)
			{
				if (this.loopView.totalScrollY <= (int) (-this.loopView.initPosition * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)))
				{
					// Reaching either end of a non-looping list clamps the scroll there. The
					// velocity of 40 drops to 20 after this run's decay, so the next run stops.
					velocity = 40F;
					this.loopView.totalScrollY = (int) (-this.loopView.initPosition * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
				}
				else if (this.loopView.totalScrollY >= (int) ((this.loopView.items.size() - 1 - this.loopView.initPosition) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)))
				{
					this.loopView.totalScrollY = (int) ((this.loopView.items.size() - 1 - this.loopView.initPosition) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
					velocity = -40F;
				}
			}
			
			if (velocity < 0.0F)
			{
				velocity += 20F;
			}
			else
			{
				velocity -= 20F;
			}
			
			this.loopView.handler.sendEmptyMessage(1000);
		}
	}
	
}
