/*
 * Runs the print screen: it builds its layout, keeps the display awake and connects to the
 * card-reader driver held by BoxManager, passing that driver a PrintBillDriverDelegate with the
 * "message" string from the launching intent. If no driver is registered, a confirm dialog offers
 * setup or cancel instead. Returning from request 154 either retries the connection silently or
 * closes the screen. Public static accessors let other classes that hold the activity read or
 * change its private state and call its private methods.
 */
package com.chinaums.mpos.activity.acquire;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.mpos.AnimationEndListener;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.OpenTicketPluginTask;
import com.chinaums.mpos.PrintBillCancelTask;
import com.chinaums.mpos.PrintBillCloseListener;
import com.chinaums.mpos.PrintBillDriverDelegate;
import com.chinaums.mpos.PrintBillLayout;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.model.DriverInfo;

public class PrintBillActivity extends AutoOrientationActivity {

	private Handler handler = new Handler();
	private ImageView swipeAnimView;
	private TextView statusView;
	TextView titleView;
	ImageView backButton;
	private TranslateAnimation animation; // 刷卡动画
	/**
	 * When true, connectDevice shows a loading dialog; it is cleared after a successful return
	 * from request 154, so the retried connection runs without one.
	 */
	private boolean showConnectingDialog = true;

	/**
	 * Not read or written by this class itself, only through the static accessors below.
	 */
	private boolean swipeStarted = false;

	public static Handler getHandler(PrintBillActivity activity) {
		return activity.handler;
	}

	public static void runSwipeAnimation(PrintBillActivity activity) {
		activity.startSwipeAnimation();
	}

	public static void setSwipeStarted(PrintBillActivity activity, boolean yn) {
		activity.swipeStarted = yn;
	}

	public static boolean isSwipeStarted(PrintBillActivity activity) {
		return activity.swipeStarted;
	}

	public static void setShowConnectingDialog(PrintBillActivity activity,
			boolean show) {
		activity.showConnectingDialog = show;
	}

	public static void showSetupDialog(PrintBillActivity activity,
			String message) {
		activity.showSetupDialog(message);
	}

	public static void sendPayResult(PrintBillActivity activity, Bundle data) {
		activity.sendPayResult(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "resultCode = " + resultCode);
		switch (requestCode) {
		// On RESULT_OK the connection is retried with the loading dialog suppressed; any other
		// result code closes the activity.
		case 154:
			if (resultCode == RESULT_OK) {
				showConnectingDialog = false;
				connectDevice();
				return;
			}
			finish();
			break;
		}
	}

	private void startSwipeAnimation() {
		// The animation is built once; while the field is non-null later calls do nothing, and
		// nothing in this class resets it.
		if (animation != null) {
			return;
		}
		// Moves the image vertically from 110 px down to -45 px, i.e. upward, over 3000 ms,
		// repeating until stopped.
		animation = new TranslateAnimation(0.0F, 0.0F, 110.0F, -45.0F);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		swipeAnimView.startAnimation(animation);
		animation
				.setAnimationListener(new AnimationEndListener(this));
		animation.start();
	}

	@Override
	protected void setupContent(int state) {
		// bindViews must run before setPrintTitle, which writes to the bound title and status
		// views.
		PrintBillLayout content = new PrintBillLayout(this);
		setContentView(content);
		bindViews(content);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setPrintTitle();
		connectDevice();
	}

	/**
	 * Views are located by tag, so the layout must provide all four tags or the listener call
	 * below fails on a null view.
	 */
	private void bindViews(View content) {
		titleView = (TextView) content.findViewWithTag("head_title");
		backButton = (ImageView) content.findViewWithTag("head_back");
		statusView = (TextView) content.findViewWithTag("status");
		swipeAnimView = (ImageView) content.findViewWithTag("swipe_anim");

		backButton.setOnClickListener(new PrintBillCloseListener(this));
	}

	private void sendPayResult(Bundle result) {
		Log.i("PrintBillActivity", "sendPayResult");
		// The caller's bundle is changed in place before it is handed to the result listener; the
		// activity then finishes.
		result.putString("deviceId", AppConfig.getDeviceId());
		result.putString("callListener", "www.paysdk.example");

		UmsMposManager.getInstance().callResultListener(result);

		finish();
	}

	private void connectDevice() {
		Intent intent = getIntent();
		Bundle bd = intent.getBundleExtra("extra_args");
		// Expects an "extra_args" bundle on the launching intent; without it this call fails.
		String message = bd.getString("message");
		DriverInfo driverInfo = BoxManager.getDriverInfo();
		// A negative driverId means no reader is configured, so the user is asked to set one up
		// and no connection starts.
		if (driverInfo.driverId < 0) {
			showSetupDialog("请先连接易POS");
			return;
		}
		if (showConnectingDialog) {
			DialogUtil.showLoadingDialog(this, "易POS连接中",
					false);
		}
		// The delegate is attached before startBluetooth so the driver reports to this screen's
		// delegate once connecting begins.
		driverInfo.driver
				.setUMSSwipeDelegate(new PrintBillDriverDelegate(this,
						driverInfo, message));
		driverInfo.driver.startBluetooth(driverInfo.driverName,
				driverInfo.driverIdentifier);
	}

	private void showSetupDialog(String message) {
		DialogUtil.showConfirmDialog(this,
				message, "设置", "取消",
				new OpenTicketPluginTask(this), new PrintBillCancelTask(
						this));
	}

	private void setPrintTitle() {
		titleView.setText("打印");
		// Clears any status text left from an earlier state.
		statusView.setText("");
	}

}
