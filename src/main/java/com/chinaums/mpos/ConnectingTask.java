/*
 * Runnable that, when run, shows DialogUtil's loading dialog with a device-connecting message over
 * the given ElectricSignatureMsgActivity.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class ConnectingTask implements Runnable {

	final ElectricSignatureMsgActivity activity;

	public ConnectingTask(ElectricSignatureMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtil.showLoading(activity, "易POS连接中", false);
	}
}
