/*
 * Runnable that clicks the send button of the ElectricSignatureMsgActivity held by the given
 * SwipeDelegate, which runs that button's own click handler.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

class RetryPrintTask implements Runnable {

	final SwipeDelegate delegate;

	RetryPrintTask(SwipeDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		ElectricSignatureMsgActivity.getSendButton(delegate.activity).performClick();
	}
}
