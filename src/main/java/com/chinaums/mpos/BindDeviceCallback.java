/*
 * Handles the server's reply to a device-binding request made from DeviceManagerActivity. All
 * three outcomes first clear the stored bills MID and TID. On success it adds the device to the
 * session's device list, saves the current driver and shows a message. It then schedules
 * BindSuccessRunnable, which finishes the flow 3 seconds later. On timeout or failure it releases
 * the driver and builds a "fail" result bundle carrying the device id.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.model.DeviceInfo;
import com.chinaums.mpos.net.action.ThirdPartyBindDeviceAction;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom request callback.
 */
public class BindDeviceCallback extends DefaultCallback {

  /**
   * Package-visible so that BindSuccessRunnable can reach the activity through its owner field.
   */
  final DeviceManagerActivity activity;

  private final String deviceId;
  private final ThirdPartyBindDeviceAction.Request request;

  public BindDeviceCallback(DeviceManagerActivity activity, String deviceId,
      ThirdPartyBindDeviceAction.Request request) {
    this.activity = activity;
    this.deviceId = deviceId;
    this.request = request;
  }

  @Override
  public void onTimeout(Context context) {
    super.onTimeout(context);
    // The MID and TID stay empty unless the bind succeeds, when BindSuccessRunnable sets them from
    // the request.
    AppConfig.setBillsMid("");
    AppConfig.setBillsTid("");

    Bundle extras = new Bundle();
    extras.putString("resultStatus", "fail");
    extras.putString("resultInfo", "设备激活超时");
    extras.putString("deviceId", deviceId);

    DeviceManagerActivity.releaseDriver(activity);

    // The result is sent only in standalone mode, meaning a plugin type other than "plugin",
    // "printSign" and "printTicket"; in those three modes a timeout sends nothing from here.
    if (!"plugin".equals(DeviceManagerActivity.getPluginType(activity))
        && !"printSign".equals(DeviceManagerActivity.getPluginType(activity))
        && !"printTicket".equals(DeviceManagerActivity.getPluginType(activity))) {
      // 独立运行模式
      DeviceManagerActivity.sendResult(activity, extras);
    }
  }

  @Override
  public void onSuccess(Context context, BaseResponse response) {
    DialogUtil.dismissProgress();
    AppConfig.setBillsMid("");
    AppConfig.setBillsTid("");

    // The new entry is marked with state "1" and the current time; a null session list is replaced
    // by a new one, so the first bound device starts a one-item list.
    DeviceInfo info = new DeviceInfo();
    info.deviceId = deviceId;
    info.bindDate = BundleUtil.now();
    info.state = "1";
    List<DeviceInfo> devices = SessionHolder.getDevices();
    if (devices == null) {
      devices = new ArrayList<DeviceInfo>();
    }
    devices.add(info);
    SessionHolder.setDevices(devices);
    // The printer flag is turned into text by concatenation, so true is saved as "true".
    AppConfig.saveDriver(DeviceManagerActivity.getDriverInfo(activity).driverId,
        DeviceManagerActivity.getDriverInfo(activity).driverName,
        DeviceManagerActivity.getDriverInfo(activity).driverIdentifier,
        DeviceManagerActivity.getDriverInfo(activity).driverSupportPrinter + "");
    DialogUtil.showMessage(activity, "易POS激活成功");
    // The success result waits 3000 ms on the activity's handler, which leaves time for the
    // success message to be seen.
    DeviceManagerActivity.getHandler(activity).postDelayed(new BindSuccessRunnable(this, request, deviceId), 3000);
  }

  @Override
  public void onFail(Context context, String resultCode, String errorDesc,
      BaseResponse baseResponse) {
    super.onFail(context, resultCode, errorDesc, baseResponse);
    AppConfig.setBillsMid("");
    AppConfig.setBillsTid("");

    Bundle extras = new Bundle();
    extras.putString("resultStatus", "fail"); // 返回失败
    extras.putString("resultInfo", "设备激活失败");
    extras.putString("deviceId", deviceId);

    DeviceManagerActivity.releaseDriver(activity);

    if (!"plugin".equals(DeviceManagerActivity.getPluginType(activity))
        && !"printSign".equals(DeviceManagerActivity.getPluginType(activity))
        && !"printTicket".equals(DeviceManagerActivity.getPluginType(activity))) {
      // 独立运行模式
      DeviceManagerActivity.sendResult(activity, extras);
    }
  }

}
