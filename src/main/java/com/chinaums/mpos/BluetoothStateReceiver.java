/*
 * Receives Bluetooth broadcasts for DeviceManagerActivity and updates its device list and
 * searching indicator. Found devices and name changes go to the list adapter. Discovery start and
 * finish show and hide the searching layout. A change of adapter state makes the activity start
 * discovery again.
 */
package com.chinaums.mpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;

/**
 * 用于处理发现外部蓝牙设备、设备名变化、扫描开始/结束以及蓝牙状态变化事件的接收器。
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

  final DeviceManagerActivity activity;

  public BluetoothStateReceiver(DeviceManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    if (BluetoothDevice.ACTION_FOUND.equals(action)
        || BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {

      // The device comes from the intent extra; its name may be null, and the adapter then shows
      // the address.
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      Logger.info("device " + device.getAddress() + " " + device.getName());
      BluetoothDeviceInfo deviceInfo = BluetoothDeviceInfo.fromBluetoothDevice(device);
      // addItem matches devices by address, so a repeated broadcast for the same device only
      // updates its name or does nothing.
      DeviceManagerActivity.getDeviceAdapter(activity).addItem(deviceInfo);

    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
      DeviceManagerActivity.getSearchingLayout(activity).setVisibility(View.VISIBLE);

    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      DeviceManagerActivity.getSearchingLayout(activity).setVisibility(View.GONE);

    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
      // Any adapter state change triggers this call, whatever the new state is.
      activity.startDiscovery();
    }
  }

}
