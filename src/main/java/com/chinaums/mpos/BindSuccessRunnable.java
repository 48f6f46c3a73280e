/*
 * Runs after a successful bind, posted 3 seconds late by BindDeviceCallback. It applies the MID
 * and TID from the bind request and then ends the flow. In standalone mode it sends a "success"
 * bundle with the device id; in the three plugin modes it finishes the activity with success.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.net.action.ThirdPartyBindDeviceAction;

class BindSuccessRunnable implements Runnable {

  /**
   * Gives access to the activity of the callback that posted this runnable.
   */
  final BindDeviceCallback owner;
  private final ThirdPartyBindDeviceAction.Request request;
  private final String deviceId;

  BindSuccessRunnable(final BindDeviceCallback callback,
      final ThirdPartyBindDeviceAction.Request request, final String deviceId) {
    owner = callback;
    this.request = request;
    this.deviceId = deviceId;
  }

  @Override
  public void run() {

    // These values were cleared in BindDeviceCallback and are restored only at this point.
    AppConfig.setBillsMid(request.billsMID);
    AppConfig.setBillsTid(request.billsTID);

    Bundle extras = new Bundle();
    extras.putString("resultStatus", "success");
    extras.putString("resultInfo", "设备激活成功");
    extras.putString("deviceId", deviceId);

    if (!"plugin".equals(DeviceManagerActivity.getPluginType(owner.activity))
        && !"printSign".equals(DeviceManagerActivity.getPluginType(owner.activity))
        && !"printTicket".equals(DeviceManagerActivity.getPluginType(owner.activity))) {
      // 独立运行模式
      DeviceManagerActivity.sendResult(owner.activity, extras);
    } else {
      owner.activity.finishWithSuccess();
    }
  }

}
