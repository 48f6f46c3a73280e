// Stand-in for the Baidu location SDK (com.baidu.location): reports the position this machine is
// set to (setPosition), or a failed fix when none is set, to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation position;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Where this machine is; null makes every fix fail. */
	public static synchronized void setPosition(double latitude, double longitude, String address) {
		position = new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, 10f, address);
	}

	public static synchronized void clearPosition() {
		position = null;
	}

	private static synchronized BDLocation currentFix() {
		return position != null ? position : new BDLocation(BDLocation.TypeServerError, 4.9E-324, 4.9E-324, 0f, null);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}

	public void registerListener(BDLocationListener listener) {
		registerLocationListener(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Delivers one fix to every listener, posted to the main thread. */
	public int requestLocation() {
		final BDLocation fix = currentFix();
		final List<BDLocationListener> targets;
		synchronized (listeners) {
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : targets) {
					l.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}
}
