/*
 * Runs 3 seconds after an already-bound device has authenticated. It reports "connected" in
 * standalone mode by sending a success bundle, and otherwise finishes the activity with success.
 * Unlike the bind result, this bundle has no device id.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;

class ConnectSuccessRunnable implements Runnable {

  final SwipeDriverDelegate delegate;

  ConnectSuccessRunnable(SwipeDriverDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void run() {
    Bundle extras = new Bundle();
    extras.putString("resultStatus", "success");
    extras.putString("resultInfo", "易POS已连接");

    // The activity is reached through the delegate's owning ConnectDeviceCallback.
    if (!"plugin".equals(DeviceManagerActivity.getPluginType(delegate.owner.activity))
        && !"printSign".equals(DeviceManagerActivity.getPluginType(delegate.owner.activity))
        && !"printTicket".equals(DeviceManagerActivity.getPluginType(delegate.owner.activity))) {
      // 独立运行模式
      DeviceManagerActivity.sendResult(delegate.owner.activity, extras);
    } else {
      delegate.owner.activity.finishWithSuccess();
    }
  }

}
