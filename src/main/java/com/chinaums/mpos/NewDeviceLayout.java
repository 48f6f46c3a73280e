package com.chinaums.mpos;

import android.content.Context;

/**
 * The device manager on a pad; the same views and tags as LegacyDeviceLayout, with wider margins.
 */
public class NewDeviceLayout extends LegacyDeviceLayout {

	public NewDeviceLayout(Context context) {
		super(context);
		setPadding(dp(48), 0, dp(48), 0);
	}
}
