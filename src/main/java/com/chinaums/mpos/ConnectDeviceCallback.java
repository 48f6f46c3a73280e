/*
 * Handles the server-time reply that comes before a Bluetooth POS connection. On success it stops
 * Bluetooth discovery and shows a progress dialog. It then builds a new DriverInfo for the chosen
 * device and attaches a SwipeDriverDelegate that carries a random number made from the server
 * time. Finally it starts the Bluetooth connection. Timeouts and failures are left to
 * DefaultCallback.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.view.View;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.app.UmsMposContext;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.net.action.GetServerTimeAction.GetServerTimeResponse;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

public class ConnectDeviceCallback extends DefaultCallback {

  final DeviceManagerActivity activity;
  private final BluetoothDeviceInfo device;

  public ConnectDeviceCallback(DeviceManagerActivity activity, BluetoothDeviceInfo info) {
    this.activity = activity;
    device = info;
  }

  @Override
  public void onTimeout(Context context) {
    super.onTimeout(context);
  }

  @Override
  public void onSuccess(Context context, BaseResponse baseResponse) {
    GetServerTimeResponse response = (GetServerTimeResponse) baseResponse;
    // The random number is the server time followed by four zeros; a ServerTime of 123 gives
    // "1230000".
    final String randNum = response.ServerTime + "0000";

    // 停止扫描
    DeviceManagerActivity.getBluetoothAdapter(activity).cancelDiscovery();
    DeviceManagerActivity.getSearchingLayout(activity).setVisibility(View.GONE);

    DialogUtil.showProgress(activity, "易POS连接中", false);

    // The activity's driver info is replaced on every connect, and its name and identifier are
    // filled in before startBluetooth reads them.
    DeviceManagerActivity.setDriverInfo(activity, new DriverInfo());
    DeviceManagerActivity.getDriverInfo(activity).driverId = UmsSwipeDriverFactory.NewLand2BlueTooth;
    DeviceManagerActivity.getDriverInfo(activity).driverName = device.name;
    DeviceManagerActivity.getDriverInfo(activity).driverIdentifier = device.address;
    DeviceManagerActivity.getDriverInfo(activity).driver = UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.NewLand2BlueTooth,
        UmsMposContext.getInstance().getAppContext());
    // The delegate is set before startBluetooth so that connection events reach
    // SwipeDriverDelegate.
    DeviceManagerActivity.getDriverInfo(activity).driver.setUMSSwipeDelegate(new SwipeDriverDelegate(this, randNum, device));
    DeviceManagerActivity.getDriverInfo(activity).driver.startBluetooth(DeviceManagerActivity.getDriverInfo(activity).driverName,
        DeviceManagerActivity.getDriverInfo(activity).driverIdentifier);
  }

  @Override
  public void onFail(Context context, String resultCode, String errorDesc,
      BaseResponse baseResponse) {
    super.onFail(context, resultCode, errorDesc, baseResponse);
  }

}
