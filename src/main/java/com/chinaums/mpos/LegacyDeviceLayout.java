/*
 * Builds, below the title bar, a fixed 64dp hint row and a 64dp search row, a searching indicator
 * hidden until a search starts, a 40dp list heading, the device list and the confirm button. Only
 * the list has a weight, so it alone grows or shrinks with the screen height.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The device manager (DeviceManagerActivity) on a phone: the hint ("hint" in "hint_ll"; its text
 * names 易POS, which the screen highlights), the search row ("device_ll" with "search_button"),
 * the searching indicator ("searching" with "progressBar"), the found readers ("device_title",
 * "lv_devices") and the button that takes the chosen one ("confirm_button", enabled once one is
 * chosen).
 */
public class LegacyDeviceLayout extends ContentView {

	public LegacyDeviceLayout(Context context) {
		super(context);
		LinearLayout hintLayout = new LinearLayout(context);
		hintLayout.setTag("hint_ll");
		// Vertical centering inside the fixed 64dp height keeps the hint in the middle of the row.
		hintLayout.setGravity(Gravity.CENTER_VERTICAL);
		hintLayout.setPadding(dp(16), 0, dp(16), 0);
		hintLayout.addView(createText("请打开易POS电源并靠近手机，搜索后选择您的设备", 14, TEXT_COLOR, "hint"));
		addView(hintLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(64)));

		LinearLayout deviceLayout = new LinearLayout(context);
		deviceLayout.setTag("device_ll");
		deviceLayout.setGravity(Gravity.CENTER_VERTICAL);
		deviceLayout.setPadding(dp(16), 0, dp(16), 0);
		deviceLayout.addView(createText("蓝牙设备", 15, TEXT_COLOR, null),
				new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The button has a fixed 96x40dp size, and the label beside it takes the rest of the row
		// through weight 1.
		deviceLayout.addView(createButton("搜索", "search_button"), new LayoutParams(dp(96), dp(40)));
		addView(deviceLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(64)));

		LinearLayout searching = new LinearLayout(context);
		searching.setTag("searching");
		searching.setGravity(Gravity.CENTER);
		// GONE takes no space, so the heading and list sit right under the search row until the
		// indicator is shown.
		searching.setVisibility(View.GONE);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setTag("progressBar");
		searching.addView(progressBar, new LayoutParams(dp(32), dp(32)));
		searching.addView(createText("正在搜索…", 14, HINT_COLOR, null));
		addView(searching, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout deviceTitle = new LinearLayout(context);
		deviceTitle.setTag("device_title");
		deviceTitle.setGravity(Gravity.CENTER_VERTICAL);
		deviceTitle.setPadding(dp(16), 0, dp(16), 0);
		deviceTitle.addView(createText("已发现的设备", 13, HINT_COLOR, null));
		addView(deviceTitle, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

		ListView devices = new ListView(context);
		devices.setTag("lv_devices");
		// Zero height with weight 1 makes the list fill the space between the heading and the
		// confirm button and scroll within it.
		addView(devices, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		Button confirm = createButton("启用", "confirm_button");
		// Starting disabled makes buttonBackground show the disabled color until a device is
		// chosen.
		confirm.setEnabled(false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		params.setMargins(dp(16), dp(16), dp(16), dp(16));
		addView(confirm, params);
	}
}
