/*
 * Receives events from the Bluetooth swipe driver during a connection. The order is connect, then
 * device info, then authentication. onDeviceConnected asks for device info, onReturnDeviceInfo
 * records printer support and authenticates with the random number, and the authentication result
 * either reports a known device as connected or starts binding through the activity. Low battery,
 * disconnection, errors, driver text and an unrecognised device all close the progress dialog and
 * show a toast.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.model.DeviceInfo;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.util.Hashtable;
import java.util.List;

class SwipeDriverDelegate extends UMSSwipeDelegateAdaptor {

  /**
   * Read by ConnectSuccessRunnable to reach the activity.
   */
  final ConnectDeviceCallback owner;
  private final String randNum;
  private final BluetoothDeviceInfo device;

  SwipeDriverDelegate(ConnectDeviceCallback owner, String randNum, BluetoothDeviceInfo info) {
    this.owner = owner;
    this.randNum = randNum;
    device = info;
  }

  @Override
  public void onBatteryLow(BatteryStatus status) {
    DialogUtil.dismissProgress();
    owner.activity.showToast("易POS电量低，请充电");
  }

  @Override
  public void onDeviceConnected() {
    // The info arrives later through onReturnDeviceInfo, which carries on with authentication.
    DeviceManagerActivity.getDriverInfo(owner.activity).driver.getDeviceInfo();
    BoxManager.setDriverInfo(DeviceManagerActivity.getDriverInfo(owner.activity));
  }

  @Override
  public void onDeviceDisconnected() {
    DialogUtil.dismissProgress();
    owner.activity.showToast("易POS蓝牙连接失败");
  }

  @Override
  public void onDisplayText(String text) {
    DialogUtil.dismissProgress();
    owner.activity.showToast(text);
  }

  @Override
  public void onError(ErrorCode errorCode, String message) {
    DialogUtil.dismissProgress();
    owner.activity.showToast(message);
  }

  @Override
  public void onNoDeviceDetected() {
    DialogUtil.dismissProgress();
    owner.activity.showToast("无法识别此易POS");
  }

  @Override
  public void onReturnAuthenticateDeviceResult(String authData, String deviceId) {
    // A device id in the session list is saved and reported as connected after 3 seconds. A null
    // or empty list, or no match, always leads to binding.
    List<DeviceInfo> devices = SessionHolder.getDevices();
    // The device id is saved before the check, so it is stored in both branches.
    AppConfig.setDeviceId(deviceId);
    // 已绑定的设备直接连接，否则先进行绑定
    if (devices != null && devices.size() > 0) {
      for (int i = 0; i < devices.size(); i++) {
        if (devices.get(i).deviceId.equals(deviceId)) {
          // The name and address come from the scanned Bluetooth entry, and the printer flag from
          // the earlier device-info reply.
          AppConfig.saveDriver(UmsSwipeDriverFactory.NewLand2BlueTooth, device.name,
              device.address,
              DeviceManagerActivity.getDriverInfo(owner.activity).driverSupportPrinter + "");
          DialogUtil.dismissProgress();
          owner.activity.showToast("易POS已连接");
          DeviceManagerActivity.getHandler(owner.activity).postDelayed(new ConnectSuccessRunnable(this), 3000);
          return;
        }
      }
    }

    DialogUtil.dismissProgress();
    // Binding sends the same random number used for authentication, along with the device's auth
    // data.
    DeviceManagerActivity.bindDevice(owner.activity, deviceId, randNum, authData);
  }

  @Override
  public void onReturnDeviceInfo(Hashtable<String, String> info) {
    // Boolean.valueOf gives false for a missing or non-"true" value, so the printer is then
    // treated as unsupported.
    DeviceManagerActivity.getDriverInfo(owner.activity).driverSupportPrinter = Boolean.valueOf(info.get("isSupportedPrinter"));
    DeviceManagerActivity.getDriverInfo(owner.activity).driver.authenticateDevice(randNum);
  }

}
