package com.chinaums.mpos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings (SharedPreferences "umsmpos_config"): the card reader last used, the
 * device id it reported, the bills MID/TID and merchant order of the current request, the screen
 * size, and the outcome of the current transaction as the result screens report it.
 */
public class AppConfig implements AppModule {

	private static final String PREFS = "umsmpos_config";

	private static AppConfig instance;

	private SharedPreferences prefs;

	private final StatusHolder statusHolder = new StatusHolder();

	private int screenWidth;
	private int screenHeight;

	/** Saved reader: type, Bluetooth name and address, whether it prints. */
	public int driverId = -1;
	public String driverName = "";
	public String driverIdentifier = "";
	public boolean driverSupportPrinter = false;

	private AppConfig() {
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) instance = new AppConfig();
		return instance;
	}

	public static AppConfig getConfig() {
		return getInstance();
	}

	public static AppConfig getPrinterConfig() {
		return getInstance();
	}

	@Override
	public void init(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		driverId = prefs.getInt("driverId", -1);
		driverName = prefs.getString("driverName", "");
		driverIdentifier = prefs.getString("driverIdentifier", "");
		driverSupportPrinter = Boolean.valueOf(prefs.getString("driverSupportPrinter", "false"));
	}

	/** The preferences behind these settings; null before init. LocalStore keeps its data here too. */
	static SharedPreferences preferences() {
		return getInstance().prefs;
	}

	private static String getString(String key) {
		SharedPreferences p = getInstance().prefs;
		return p == null ? "" : p.getString(key, "");
	}

	private static void putString(String key, String value) {
		SharedPreferences p = getInstance().prefs;
		if (p != null) p.edit().putString(key, value).commit();
	}

	/**
	 * Keeps the reader that was connected last, so that the next transaction connects to it
	 * without a search. printer is "true" or "false".
	 */
	public static void saveDriver(int id, String name, String identifier, String printer) {
		AppConfig c = getInstance();
		c.driverId = id;
		c.driverName = name == null ? "" : name;
		c.driverIdentifier = identifier == null ? "" : identifier;
		c.driverSupportPrinter = Boolean.valueOf(printer);
		if (c.prefs != null) {
			c.prefs.edit().putInt("driverId", c.driverId).putString("driverName", c.driverName)
					.putString("driverIdentifier", c.driverIdentifier).putString("driverSupportPrinter", printer)
					.commit();
		}
	}

	public static int getDriverId() {
		return getInstance().driverId;
	}

	public static String getDriverName() {
		return getInstance().driverName;
	}

	public static String getDriverIdentifier() {
		return getInstance().driverIdentifier;
	}

	public static String getDeviceId() {
		return getString("deviceId");
	}

	public static void setDeviceId(String deviceId) {
		putString("deviceId", deviceId);
	}

	public static String getBillsMid() {
		return getString("billsMID");
	}

	public static void setBillsMid(String mid) {
		putString("billsMID", mid);
	}

	public static String getBillsTid() {
		return getString("billsTID");
	}

	public static void setBillsTid(String tid) {
		putString("billsTID", tid);
	}

	public static String getMerOrderId() {
		return getString("merOrderId");
	}

	public static void setMerOrderId(String merOrderId) {
		putString("merOrderId", merOrderId);
	}

	public static int getScreenWidth() {
		return getInstance().screenWidth;
	}

	public static void setScreenWidth(int width) {
		getInstance().screenWidth = width;
	}

	public static int getScreenHeight() {
		return getInstance().screenHeight;
	}

	public static void setScreenHeight(int height) {
		getInstance().screenHeight = height;
	}

	/** Slips signed on this device so far; counted by reportPayResult("success"). */
	public static int getSignedCount() {
		SharedPreferences p = getInstance().prefs;
		return p == null ? 0 : p.getInt("signedCount", 0);
	}

	/** After this many signed slips the signature screen shows the long button texts. */
	public static int getMaxCount() {
		return 3;
	}

	public static StatusHolder getStatusHolder() {
		return getInstance().statusHolder;
	}

	public static StatusHolder getStatusCodes() {
		return getStatusHolder();
	}

	public static StatusHolder getReporter() {
		return getStatusHolder();
	}

	/**
	 * The outcome of the current transaction: what the swipe step reported, read back by the
	 * voucher and signature screens when they fill the result bundle.
	 */
	public static class StatusHolder {

		private String payStatus = "fail";
		private String cancelStatus = "fail";
		private String preAuthFinStatus = "fail";

		public void reportPayResult(String status) {
			payStatus = status;
			if ("success".equals(status)) {
				SharedPreferences p = getInstance().prefs;
				if (p != null) p.edit().putInt("signedCount", getSignedCount() + 1).commit();
			}
		}

		public void reportRefundResult(String status) {
			cancelStatus = status;
		}

		public void reportPreAuthResult(String status) {
			preAuthFinStatus = status;
		}

		public String getPayStatus() {
			return payStatus;
		}

		public String getCancelStatus() {
			return cancelStatus;
		}

		public String getPreAuthFinStatus() {
			return preAuthFinStatus;
		}
	}
}
