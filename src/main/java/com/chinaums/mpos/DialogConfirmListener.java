package com.chinaums.mpos;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;

/**
 * "设置" in the no-reader dialog of ThirdPartyWrapActivity: opens the device manager (function
 * 1007) in its place, whose result goes to the same callback.
 */
public class DialogConfirmListener implements Runnable {

	final ThirdPartyWrapActivity activity;

	public DialogConfirmListener(ThirdPartyWrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ThirdPartyWrapActivity.openDeviceManagerFrom(activity);
	}
}
