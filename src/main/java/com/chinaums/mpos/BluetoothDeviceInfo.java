/*
 * Copies a Bluetooth device's address and name into a plain holder object.
 */
package com.chinaums.mpos;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo {
    public String address;
    public String name;
    public boolean bonded;

    public static BluetoothDeviceInfo fromBluetoothDevice(BluetoothDevice bluetoothDevice) {
        String deviceName = bluetoothDevice.getName();
        // getName can return null, and a null name is stored as an empty string.
        String safeName = deviceName == null ? "" : deviceName;
        BluetoothDeviceInfo info = new BluetoothDeviceInfo();
        info.address = bluetoothDevice.getAddress();
        info.name = safeName;
        return info;
    }
}
