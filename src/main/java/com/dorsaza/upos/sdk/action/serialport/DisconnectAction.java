/*
 * Closes one serial port: execute looks up the SerialPortDriver for the port number and stores
 * disconnect's reply in mRet. It reaches the driver through the same engine lookup that
 * ConnectAction uses to open the port.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DisconnectAction extends Action{
	
	private SerialPortDriver mSerialPortDriver;
	private int port;
	public final static String TAG = "DisconnectAction";
	
	public DisconnectAction(int port) {
		this.port = port;
	}
	
	@Override
	public void execute(String action) throws CallServiceException {
		
		try {
			DeviceServiceEngine emv = DeviceServiceAction.getInstance().getEngine();
			if(emv != null){
				// Each run fetches the driver afresh, so the field is overwritten and not reused
				// between calls.
				mSerialPortDriver = emv.getSerialPortDriver(port);
				if(mSerialPortDriver != null){
					mRet = mSerialPortDriver.disconnect();
				}else {
					// -1 marks a missing driver or engine, whereas a RemoteException escapes as
					// CallServiceException.
					mRet = -1; 
					Log.e(TAG, "seralport driver is null ");
				}
			} else {
				mRet = -1; 
				Log.e(TAG, "seralport engine is null ");
			}
		} catch (RemoteException e) {
			Log.e(TAG, "serialport disconnect with remote exception", e);
			throw new CallServiceException();
		}
	}
}
