package com.chinaums.mpos;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Keeps each fix in LocationInfo: a good fix sets the location and address, a failed one clears
 * them.
 */
public class LocationListenerBase implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		LocationInfo.update(location);
	}
}
