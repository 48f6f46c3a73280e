/*
 * Runnable with the same effect as UserCancelTask, except that its user-cancelled message ends
 * with an exclamation mark.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

public class UserCancelTransactionTask implements Runnable {

	final BoxSwipeActivity activity;

	public UserCancelTransactionTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoxSwipeActivity.cancelWithFailure(activity, "用户取消交易！");
	}
}
