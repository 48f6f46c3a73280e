/*
 * Keeps one process-wide reader description. It is built lazily from the reader AppConfig saved
 * last and used until setDriverInfo replaces it. init should run before the first getDriverInfo,
 * since the driver is created with the stored context.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * The card reader in use. Until one is set, it is rebuilt from the reader AppConfig saved last
 * (driverId -1 and no driver when none was saved).
 */
public class BoxManager implements AppModule {

	private static BoxManager instance;

	private Context context;

	private DriverInfo current;

	private BoxManager() {
	}

	public static synchronized BoxManager getInstance() {
		if (instance == null) instance = new BoxManager();
		return instance;
	}

	@Override
	public void init(Context context) {
		this.context = context;
	}

	public static synchronized DriverInfo getDriverInfo() {
		BoxManager m = getInstance();
		// An entry with a negative driverId is rebuilt on every call, so a reader saved later is
		// picked up. With nothing saved, driverId stays -1 and driver stays null.
		if (m.current == null || m.current.driverId < 0) {
			DriverInfo info = new DriverInfo();
			info.driverId = AppConfig.getDriverId();
			info.driverName = AppConfig.getDriverName();
			info.driverIdentifier = AppConfig.getDriverIdentifier();
			info.driverSupportPrinter = AppConfig.getInstance().driverSupportPrinter;
			if (info.driverId >= 0) {
				info.driver = UmsSwipeDriverFactory.newDriverInstance(info.driverId, m.context);
			}
			m.current = info;
		}
		return m.current;
	}

	public static DriverInfo getCurrentDriver() {
		return getDriverInfo();
	}

	public static synchronized void setDriverInfo(DriverInfo info) {
		getInstance().current = info;
	}
}
