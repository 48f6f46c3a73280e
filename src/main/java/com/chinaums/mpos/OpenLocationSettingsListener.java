package com.chinaums.mpos;

import android.content.Intent;
import android.provider.Settings;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;

/**
 * Opens the system's location settings; back on the swipe screen the location check runs again.
 */
public class OpenLocationSettingsListener implements Runnable {

	final BoxSwipeActivity activity;

	public OpenLocationSettingsListener(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any request code but 154 and 155 reruns the location check in onActivityResult.
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 153);
	}
}
