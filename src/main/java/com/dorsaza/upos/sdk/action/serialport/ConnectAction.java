/*
 * Opens one serial port by device path: execute gets the engine, takes the SerialPortDriver for
 * the given port number, and stores connect's reply in mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ConnectAction extends Action {

	private SerialPortDriver mSerialPortDriver;
	private String devicePath;
	private int port;
	public final static String TAG = "ConnectAction";

	public ConnectAction(String devicePath, int port) {
		// Two values pick the link: port selects which driver the engine hands back, and
		// devicePath is what that driver is told to open.
		this.devicePath = devicePath;
		this.port = port;
	}

	@Override
	public void execute(String action) throws CallServiceException {

		try {
			DeviceServiceEngine emv = DeviceServiceAction.getInstance().getEngine();
			if(emv != null){
				mSerialPortDriver = emv.getSerialPortDriver(port);
				if(mSerialPortDriver != null){
					mRet = mSerialPortDriver.connect(devicePath);
				}else {
					// A missing driver and a missing engine both yield -1, so only the log line
					// tells which lookup failed.
					mRet = -1; 
					Log.e(TAG, "seralport driver is null ");
				}
			} else {
				mRet = -1; 
				Log.e(TAG, "seralport engine is null ");
			}
		} catch (RemoteException e) {
			Log.e(TAG, "serialport connect with remote exception", e);
			throw new CallServiceException();
		}
	}
}
