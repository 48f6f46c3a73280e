/*
 * Runnable that opens DeviceManagerActivity from a BoxSwipeActivity. It sets the plugin type extra
 * to "plugin" and the request_code extra to 1. It starts the activity for a result under request
 * code 154, so the outcome returns through the activity's onActivityResult.
 */
package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;

public class OpenDeviceManagerTask implements Runnable {

	final BoxSwipeActivity activity;

	public OpenDeviceManagerTask(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, DeviceManagerActivity.class);
		intent.putExtra("PLUGIN_TYPE", "plugin");
		intent.putExtra("request_code", 1);
		activity.startActivityForResult(intent, 154);
	}
}
