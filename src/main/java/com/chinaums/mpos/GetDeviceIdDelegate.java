/*
 * The reader driver calls back into this delegate: a successful connect records the driver in
 * BoxManager and asks for device info, and the returned table supplies the id. Disconnects, no
 * device, driver errors and an empty id all go through fail. Both the success and failure paths
 * close the progress dialog before the result Bundle goes to ThirdPartyWrapActivity's listener.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.Hashtable;

/**
 * Reads the device id of the saved reader (function 1009): connect, then getDeviceInfo, then
 * onReturnDeviceInfo gives the id back. Every failure ends the call with resultStatus "fail".
 */
public class GetDeviceIdDelegate extends UMSSwipeDelegateAdaptor {

	final ThirdPartyWrapActivity activity;
	private final DriverInfo driverInfo;

	public GetDeviceIdDelegate(ThirdPartyWrapActivity activity, DriverInfo info) {
		this.activity = activity;
		this.driverInfo = info;
	}

	/**
	 * Dismisses the progress dialog first, so the caller never sees it still showing after the
	 * result arrives.
	 */
	private void fail(String message) {
		DialogUtil.dismissProgress();
		Bundle result = new Bundle();
		result.putString("resultStatus", "fail");
		result.putString("resultInfo", message);
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}

	@Override
	public void onDeviceConnected() {
		// Recording the driver here makes the connected reader the current one in BoxManager
		// before the info request is sent.
		BoxManager.setDriverInfo(driverInfo);
		driverInfo.driver.getDeviceInfo();
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> info) {
		String deviceId = info.get("deviceId");
		// A missing or empty "deviceId" counts as a failure, not as a success with no id.
		if (BundleUtil.isEmptyValue(deviceId)) {
			fail("获取设备号失败");
			return;
		}
		// The id is saved to AppConfig before the result goes out, so code run by the listener can
		// already read it.
		AppConfig.setDeviceId(deviceId);
		DialogUtil.dismissProgress();
		Bundle result = new Bundle();
		result.putString("resultStatus", "success");
		result.putString("resultInfo", "易POS已连接");
		result.putString("deviceId", deviceId);
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}

	@Override
	public void onDeviceDisconnected() {
		fail("易POS蓝牙连接失败");
	}

	@Override
	public void onNoDeviceDetected() {
		fail("无法识别此易POS");
	}

	@Override
	public void onError(ErrorCode errorCode, String message) {
		fail(message);
	}
}
