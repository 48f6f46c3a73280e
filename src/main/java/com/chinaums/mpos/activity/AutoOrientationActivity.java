package com.chinaums.mpos.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.app.UmsMposContext;

/**
 * Base of the SDK's screens: landscape on a pad (GlobalState.enabled), portrait on a phone. It
 * registers the screen with UmsMposContext while it lives, and builds the content through the
 * screen's hook; the screens name that hook four ways (initPage, setupContent, initActivity,
 * initLayout), and each is called with the orientation.
 */
public class AutoOrientationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int orientation = GlobalState.enabled ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		setRequestedOrientation(orientation);
		UmsMposContext.getInstance().addActivity(this);
		initPage(orientation);
		setupContent(orientation);
		initActivity(orientation);
		initLayout(orientation);
	}

	@Override
	protected void onDestroy() {
		UmsMposContext.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void initPage(int orientation) {
	}

	protected void setupContent(int orientation) {
	}

	protected void initActivity(int orientation) {
	}

	protected void initLayout(int orientation) {
	}

	public void showToast(String message) {
		DialogUtil.showToast(this, message);
	}

	public void showMessage(String message) {
		DialogUtil.showMessage(this, message);
	}
}
