/*
 * Location callback for a BoxSwipeActivity that has to locate again before swiping. After the base
 * class handles the fix, a blank location description counts as failure. In that case the user is
 * told, a plain LocationListenerBase is registered, the activity is cancelled, and any card reader
 * is reset and given an empty delegate adaptor. Otherwise the swipe animation starts and the
 * driver connects.
 */
package com.chinaums.mpos;

import com.baidu.location.BDLocation;
import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import org.apache.commons.lang3.StringUtils;

public class RelocateLocationListener extends LocationListenerBase {

	final BoxSwipeActivity activity;

	public RelocateLocationListener(BoxSwipeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		DialogUtil.dismiss();
		Logger.debug("重新定位信息：" + LocationInfo.getLocationDesc() + "，地址：" + LocationInfo.getAddress());
		try {
			if (StringUtils.isBlank(LocationInfo.getLocationDesc())) {
				DialogUtil.showMessage(activity, "系统定位失败");
				LocationInfo.getLocationClient().registerListener(new LocationListenerBase());
				BoxSwipeActivity.cancelActivity(activity);
				if (BoxSwipeActivity.getSwipeIcc(activity) != null) {
					BoxSwipeActivity.getSwipeIcc(activity).resetUMSSwipe();
					BoxSwipeActivity.getSwipeIcc(activity).setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
				}
				return;
			}
			BoxSwipeActivity.startSwipeAnimation(activity);
			BoxSwipeActivity.connectDriver(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
