/*
 * Runs LoopView work on the handler's thread for codes posted by the timer tasks: 1000 redraws,
 * 2000 corrects the position and 3000 cancels the scroll.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.os.Handler;
import android.os.Message;

/**
 * 消息句柄
 */
final class MessageHandler extends Handler {
	final LoopView loopView;

	MessageHandler(LoopView loopView)
	{
		this.loopView = loopView;
	}

	public final void handleMessage(Message message)
	{
		if (message.what == 1000)
			loopView.invalidate();
		if (message.what == 2000)
		{
			LoopView.correctPosition(loopView);
		} else
		{
			if (message.what == 3000)
			{
				loopView.cancelScroll();
			}
		}
		super.handleMessage(message);
	}
}
