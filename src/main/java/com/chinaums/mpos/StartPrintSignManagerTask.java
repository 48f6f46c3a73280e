/*
 * Runnable that opens DeviceManagerActivity from the SwipeDelegate's activity with plugin type
 * "printSign". Like OpenDeviceManagerTask, it starts the activity for a result under request code
 * 154, but it adds no request_code extra.
 */
package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;

class StartPrintSignManagerTask implements Runnable {

	final SwipeDelegate delegate;

	StartPrintSignManagerTask(SwipeDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		Intent intent = new Intent(delegate.activity, DeviceManagerActivity.class);
		intent.putExtra("PLUGIN_TYPE", "printSign");
		delegate.activity.startActivityForResult(intent, 154);
	}
}
