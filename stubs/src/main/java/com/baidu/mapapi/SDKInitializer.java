// Stand-in for the Baidu map SDK (com.baidu.mapapi): start-up of the map engine; keeps the coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean initialized;
	private static CoordType coordType = CoordType.BD09LL;

	public static synchronized void initialize(Context context) {
		initialized = true;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void setCoordType(CoordType type) {
		coordType = type;
	}

	public static synchronized CoordType getCoordType() {
		return coordType;
	}
}
