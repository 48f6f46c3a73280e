/*
 * Empties the buffer of one serial port: execute fetches the engine, asks it for that port's
 * SerialPortDriver, and calls clrBuffer on it.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ClrBufferAction extends Action{

	private SerialPortDriver mSerialPortDriver;
	private int port;
	public final static String TAG = "ClrBufferAction";
	
	public ClrBufferAction(int port) {
		this.port = port;
	}	
	
	@Override
	public void execute(String action) throws CallServiceException {
		
		try {
			DeviceServiceEngine emv = DeviceServiceAction.getInstance().getEngine();
			if(emv != null){
				// The driver is looked up anew on every execute, so the field only holds the last
				// one fetched.
				mSerialPortDriver = emv.getSerialPortDriver(port);
				if(mSerialPortDriver != null){
					// mRet is not set on this path, so on success it keeps its earlier value; only
					// a missing engine or driver sets it to -1.
					mSerialPortDriver.clrBuffer();
				}else {
					mRet = -1; 
					Log.e(TAG, "seralport driver is null ");
				}
			} else {
				mRet = -1;
				Log.e(TAG, "seralport engine is null ");
			}
		} catch (RemoteException e) {
			Log.e(TAG, "clrbuffer with remote exception", e);
			throw new CallServiceException();
		}
	}
}
