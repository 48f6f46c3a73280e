package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;

/**
 * Opens the device manager in "plugin" mode to set up a reader; the swipe flow goes on when it
 * returns RESULT_OK (request code 154).
 */
public class OpenDeviceSettingsListener implements Runnable {

	final BoxSwipeActivity activity;

	public OpenDeviceSettingsListener(BoxSwipeActivity activity) {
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
