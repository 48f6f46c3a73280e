package com.chinaums.mpos;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Locale;

/**
 * Where the terminal is, as the location service last reported it. Requests carry it
 * (BaseRequest.sourceLocation) and a card payment is refused without it.
 */
public class LocationInfo implements AppModule {

	private static LocationInfo instance;

	private LocationClient client;
	private BDLocationListener listener;
	private String location = "";
	private String address = "";

	private LocationInfo() {
	}

	public static synchronized LocationInfo getInstance() {
		if (instance == null) instance = new LocationInfo();
		return instance;
	}

	@Override
	public void init(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		requestLocation(new LocationListenerBase());
	}

	@Override
	public void destroy() {
		if (client != null) client.stop();
	}

	/** Takes a fix: a good one (GPS, network or offline) is kept, anything else clears. */
	static synchronized void update(BDLocation fix) {
		LocationInfo info = getInstance();
		int type = fix == null ? 0 : fix.getLocType();
		if (type == 61 || type == 66 || type == 161) {
			info.location = String.format(Locale.US, "%.6f,%.6f", fix.getLongitude(), fix.getLatitude());
			info.address = fix.getAddrStr() == null ? "" : fix.getAddrStr();
		} else {
			info.location = "";
			info.address = "";
		}
	}

	/** "longitude,latitude", or "" with no fix. */
	public static synchronized String getLocation() {
		return getInstance().location;
	}

	public static String getLocationDesc() {
		return getLocation();
	}

	public static synchronized String getAddress() {
		return getInstance().address;
	}

	public static LocationClient getLocationClient() {
		return getInstance().client;
	}

	/** Asks for a new fix, delivered to listener (which replaces the previous one). */
	public void requestLocation(BDLocationListener listener) {
		if (client == null) return;
		swapListener(listener);
		if (!client.isStarted()) client.start();
		else client.requestLocation();
	}

	/** Stops locating; listener takes over from the previous one for any later fix. */
	public void stopLocation(BDLocationListener listener) {
		if (client == null) return;
		swapListener(listener);
		client.stop();
	}

	private void swapListener(BDLocationListener newListener) {
		if (this.listener != null) client.unRegisterLocationListener(this.listener);
		this.listener = newListener;
		client.registerLocationListener(newListener);
	}
}
