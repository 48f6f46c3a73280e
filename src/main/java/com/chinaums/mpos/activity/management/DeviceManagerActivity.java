/*
 * Manages pairing with a Bluetooth card reader: it lays out a device list, registers a
 * BluetoothStateReceiver for discovery and adapter-state broadcasts, and either asks the adapter
 * to turn on or starts a scan. The user picks a device from the DeviceListAdapter and confirms;
 * confirming stops any running driver, requests the server time, and hands the selected device to
 * ConnectDeviceCallback. Before a scan or a connection, active drivers get an empty
 * UMSSwipeDelegateAdaptor and have Bluetooth stopped. The outcome goes back either through
 * setResult or through UmsMposManager's result listener, depending on the PLUGIN_TYPE extra.
 * Public static accessors expose private fields and methods to classes that hold the activity.
 */
package com.chinaums.mpos.activity.management;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BindDeviceCallback;
import com.chinaums.mpos.BluetoothDeviceInfo;
import com.chinaums.mpos.BluetoothStateReceiver;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.DensityUtil2;
import com.chinaums.mpos.DeviceListAdapter;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.LegacyDeviceLayout;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.NewDeviceLayout;
import com.chinaums.mpos.ConnectDeviceCallback;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.net.action.GetServerTimeAction;
import com.chinaums.mpos.net.action.ThirdPartyBindDeviceAction;
import com.chinaums.mpos.resources.ImageResManager;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

public class DeviceManagerActivity extends AutoOrientationActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private BluetoothAdapter bluetoothAdapter;
	public Button confirmButton;
	private ImageView backButton;
	private TextView titleView;
	private View contentView;
	private Handler handler = new Handler();
	private Button searchButton;
	private LinearLayout searchingLayout;
	private ListView deviceListView;
	private DeviceListAdapter deviceAdapter;
	private BluetoothStateReceiver bluetoothReceiver;
	private DriverInfo driverInfo;
	private LinearLayout deviceTitleLayout, deviceLayout, hintLayout;
	private RelativeLayout titleBar;
	private ProgressBar progressBar;
	private TextView hintView;
	/**
	 * Replaced in setupContent by the PLUGIN_TYPE extra, which can be null; every comparison is
	 * written as "literal".equals(pluginType), so a null value just matches no case.
	 */
	private String pluginType = "";
	/**
	 * Read from the launching intent and used here only in debug logging.
	 */
	private int requestCode;

	public static BluetoothAdapter getBluetoothAdapter(
			DeviceManagerActivity activity) {
		return activity.bluetoothAdapter;
	}

	public static Handler getHandler(DeviceManagerActivity activity) {
		return activity.handler;
	}

	public static LinearLayout getSearchingLayout(DeviceManagerActivity activity) {
		return activity.searchingLayout;
	}

	public static DeviceListAdapter getDeviceAdapter(DeviceManagerActivity activity) {
		return activity.deviceAdapter;
	}

	public static DriverInfo getDriverInfo(DeviceManagerActivity activity) {
		return activity.driverInfo;
	}

	public static void releaseDriver(DeviceManagerActivity activity) {
		activity.releaseDriver();
	}

	public static String getPluginType(DeviceManagerActivity activity) {
		return activity.pluginType;
	}

	public static void sendResult(DeviceManagerActivity activity, Bundle result) {
		activity.sendResult(result);
	}

	public static void setDriverInfo(DeviceManagerActivity activity,
			DriverInfo driverInfo) {
		activity.driverInfo = driverInfo;
	}

	public static void bindDevice(DeviceManagerActivity activity,
			String deviceId, String randNum, String authNum) {
		activity.bindDevice(deviceId, randNum, authNum);
	}

	/**
	 * The three values are copied into the request and sent with the normal timeout;
	 * BindDeviceCallback receives both the device id and the request it came from.
	 */
	private void bindDevice(String deviceId, String randNum, String authNum) {
		ThirdPartyBindDeviceAction.Request request = new ThirdPartyBindDeviceAction.Request();
		request.deviceId = deviceId;
		request.randNum = randNum;
		request.authNum = authNum;
		NetManager.send(this, request, NetManager.TIMEOUT.NORMAL,
				ThirdPartyBindDeviceAction.Response.class, new BindDeviceCallback(
						this, deviceId, request));
	}

	private void initViews() {
		// GlobalState.enabled selects which of two layouts is used; both must carry every tag
		// looked up below, or the listener calls fail on a null view.
		if (GlobalState.enabled) {
			contentView = new NewDeviceLayout(this);
		} else {
			contentView = new LegacyDeviceLayout(this);
		}
		setContentView(contentView);
		searchButton = (Button) contentView.findViewWithTag("search_button");
		searchButton.setOnClickListener(this);
		backButton = (ImageView) contentView.findViewWithTag("head_back");
		backButton.setOnClickListener(this);
		titleView = (TextView) contentView.findViewWithTag("head_title");
		hintView = (TextView) contentView.findViewWithTag("hint");
		titleBar = (RelativeLayout) contentView.findViewWithTag("bar");
		progressBar = (ProgressBar) contentView.findViewWithTag("progressBar");
		confirmButton = (Button) contentView.findViewWithTag("confirm_button");
		hintLayout = (LinearLayout) contentView.findViewWithTag("hint_ll");
		confirmButton.setOnClickListener(this);
		searchingLayout = (LinearLayout) contentView.findViewWithTag("searching");
		deviceLayout = (LinearLayout) contentView.findViewWithTag("device_ll");
		deviceTitleLayout = (LinearLayout) contentView.findViewWithTag("device_title");
		deviceListView = (ListView) contentView.findViewWithTag("lv_devices");
	}

	private void readRequestCode() {
		try {
			// The request code is normally inside the "extra_args" bundle; if that bundle is
			// missing, getInt on null throws and the catch reads a top-level int extra instead,
			// with -1 when neither exists.
			Bundle bundle = getIntent().getBundleExtra("extra_args");
			requestCode = bundle.getInt("request_code", -1);
			Logger.debug("from:" + requestCode);
		} catch (Exception ex) {
			requestCode = getIntent().getIntExtra("request_code", -1);
			Logger.debug("from:" + requestCode);
			Logger.debug(ex.toString());
		}
	}

	private void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stored width excludes a 20 dp margin on each side; for example a 1080 px wide screen
		// where 20 dp is 60 px is stored as 1080 - 120 = 960.
		AppConfig.setScreenWidth(dm.widthPixels - DensityUtil2.dip2px(this, 20.0F) * 2);
		AppConfig.setScreenHeight(dm.heightPixels);
	}

	private void initBluetooth() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A previous receiver is unregistered first, so repeated searches never leave two
		// receivers registered at once.
		if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
		}
		bluetoothReceiver = new BluetoothStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver, filter);
		// When the adapter is off, this only requests that it be turned on; no discovery is
		// started here in that case.
		if (!bluetoothAdapter.isEnabled()) {
			enableBluetooth();
		} else {
			startDiscovery();
		}
	}

	private void enableBluetooth() {
		try {
			// BluetoothAdapter.enable() only starts the switch-on; false means the request was
			// refused at once, and a thrown exception is logged rather than propagated.
			if (bluetoothAdapter.enable()) {
			} else {
				Logger.error("open bluetooth failed");
			}
		} catch (Exception e) {
			Logger.error("error to open bluetooth ", e);
		}
	}

	private void initDeviceList() {
		// A fresh adapter replaces the old one, so each search starts with an empty list and no
		// selection.
		deviceAdapter = new DeviceListAdapter(this);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);
	}

	private void sendResult(Bundle result) {
		Logger.debug("from:" + requestCode + "resultStatus:" + result.getString("resultStatus"));
		// A successful printTicket flow only reports RESULT_CANCELED to the calling activity and
		// skips the listener; every other case goes to UmsMposManager, with the device id added
		// only on success. The activity finishes in every case.
		if ("printTicket".equals(pluginType) && "success".equals(result.getString("resultStatus"))) {
			setResult(RESULT_CANCELED);
		} else {
			if ("success".equals(result.getString("resultStatus"))) {
				result.putString("deviceId", AppConfig.getDeviceId());
			}
			result.putString("callListener", "www.paysdk.example");
			UmsMposManager.getInstance().callResultListener(result);
		}
		finish();
	}

	private void releaseDriver() {
		if (driverInfo != null && driverInfo.driver != null) {
			// The empty adaptor is installed before stopBluetooth, so callbacks raised afterward
			// no longer reach the previous delegate.
			driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
			driverInfo.driver.stopBluetooth();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onHeadButtonClick(View v) {

	}

	@Override
	protected void setupContent(int state) {
		// Screen size must be stored before the proportional sizing below, and initViews must run
		// before highlightBrand, which reads the hint view.
		initScreenSize();// 获取手机屏幕尺寸
		initViews();
		Intent intent = getIntent();
		pluginType = intent.getStringExtra("PLUGIN_TYPE");
		highlightBrand();
		readRequestCode();
		// 判断屏幕尺寸
		if (AppConfig.getScreenHeight() >= AppConfig.getScreenWidth()) {
			ViewGroup.LayoutParams layoutParams = deviceLayout.getLayoutParams();
			layoutParams.height = (int) (AppConfig.getScreenHeight() * 0.1073);
			deviceLayout.setLayoutParams(layoutParams);
			// hintLayout receives the same LayoutParams object as deviceLayout, so the two share
			// one height.
			hintLayout.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams3 = deviceTitleLayout.getLayoutParams();
			layoutParams3.height = (int) (AppConfig.getScreenHeight() * 0.0704);
			deviceTitleLayout.setLayoutParams(layoutParams3);

			ViewGroup.LayoutParams layoutParams1 = titleBar.getLayoutParams();
			layoutParams1.height = (int) (AppConfig.getScreenHeight() * 0.0528);
			titleBar.setLayoutParams(layoutParams1);
			ViewGroup.LayoutParams layoutParams2 = progressBar.getLayoutParams();
			layoutParams2.height = (int) (AppConfig.getScreenHeight() * 0.0528);
			layoutParams2.width = (int) (AppConfig.getScreenHeight() * 0.0528);
			progressBar.setLayoutParams(layoutParams2);
		}
		initDeviceList();
		initBluetooth();
		titleView.setText("易POS管理");
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by the view's String tag rather than by id, matching the tag lookups
		// in initViews.
		String tag = (String) v.getTag();
		if (tag.equals("search_button")) {
			// Confirm stays disabled once a search starts; nothing in this class turns it back on.
			confirmButton.setEnabled(false);
			startSearch(v);
		} else if (tag.equals("head_back")) {
			cancelAndExit(v);
		} else if (tag.equals("confirm_button")) {
			confirmSelection(v);
		} else if (tag.equals("head_button")) {
			onHeadButtonClick(v);
		}
	}

	// 开始搜索
	public void startSearch(View view) {
		// Shows the searching indicator, empties the list and re-registers the receiver before
		// scanning.
		searchingLayout.setVisibility(View.VISIBLE);
		initDeviceList();
		initBluetooth();
		startDiscovery();
	}

	public void highlightBrand() {
		Bitmap bitmap = ImageResManager.getInstance().getBitmapFromMemCache("ypos.png");
		Drawable drawable = new BitmapDrawable(bitmap);
		String hint = hintView.getText().toString();
		SpannableString spannableStr = new SpannableString(hint);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// All three spans cover the first "易POS" in the hint text, which must contain that word;
		// without it indexOf returns -1 and setSpan throws.
		spannableStr.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), hint.indexOf("易POS"),
				hint.indexOf("易POS") + "易POS".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new RelativeSizeSpan(1.0f), hint.indexOf("易POS"),
				hint.indexOf("易POS") + "易POS".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#7f91b3")), hint.indexOf("易POS"),
				hint.indexOf("易POS") + "易POS".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintView.setText(spannableStr);
	}

	public void cancelAndExit(View view) {
		// Plugin-style callers just get the activity closed with no result; any other caller
		// receives a "cancel" bundle through sendResult.
		if ("plugin".equals(pluginType) || "printSign".equals(pluginType) || "printTicket".equals(pluginType)) {
			finish();
		} else {
			Bundle result = new Bundle();
			result.putString("resultStatus", "cancel");
			result.putString("resultInfo", "取消");
			sendResult(result);
		}
	}

	public void startDiscovery() {
		// Both the driver held by BoxManager and this activity's own driver are detached and
		// stopped before the adapter scans.
		DriverInfo driverInfo = BoxManager.getDriverInfo();
		if (driverInfo != null) {
			if (driverInfo.driver != null) {
				driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
				driverInfo.driver.stopBluetooth();
			}
		}
		if (this.driverInfo != null && this.driverInfo.driver != null) {
			this.driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
			this.driverInfo.driver.stopBluetooth();
		}
		bluetoothAdapter.startDiscovery();
	}

	public void confirmSelection(View view) {
		final BluetoothDeviceInfo selectedItem = deviceAdapter.getSelectedItem();
		// Nothing happens beyond a prompt until a list row has been selected.
		if (selectedItem == null) {
			showMessage("请先选择易POS");
			return;
		}
		if (driverInfo != null && driverInfo.driver != null) {
			driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
			driverInfo.driver.stopBluetooth();
		}
		GetServerTimeAction.GetServerTimeRequest request = new GetServerTimeAction.GetServerTimeRequest();
		// The connection is not made directly; it continues in ConnectDeviceCallback after the
		// server-time request completes, using the selected device.
		NetManager.send(this, request, NetManager.TIMEOUT.NORMAL, GetServerTimeAction.GetServerTimeResponse.class,
				new ConnectDeviceCallback(this, selectedItem));
	}

	public void finishWithSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in initBluetooth is removed and any scan still running is
		// cancelled before the activity is torn down.
		unregisterReceiver(bluetoothReceiver);
		bluetoothAdapter.cancelDiscovery();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records the tapped row in the adapter; connecting waits for the confirm button.
		deviceAdapter.selectItem(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			DialogUtil.dismissDialog();
			cancelAndExit(null);
		}
		return super.onKeyDown(keyCode, event);
	}

}
