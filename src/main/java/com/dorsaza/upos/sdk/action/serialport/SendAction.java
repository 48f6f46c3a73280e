/*
 * Writes bytes to one serial port: execute finds the port's SerialPortDriver and stores send's
 * reply in mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SendAction extends Action {

	private SerialPortDriver mSerialPortDriver;
	private byte[] data;
	private int length,port;
	public final static String TAG = "SendAction";

	/**
	 * length is passed to send as given rather than taken from data.length.
	 */
	public SendAction(byte[] data, int length, int port) {
		this.data = data;
		this.length = length;
		this.port = port;
	}
	
	@Override
	public void execute(String action) throws CallServiceException {
		
		try {
			DeviceServiceEngine emv = DeviceServiceAction.getInstance().getEngine();
			if(emv != null){
				mSerialPortDriver = emv.getSerialPortDriver(port);
				if(mSerialPortDriver != null){
					// A null or empty array skips send without touching mRet, so it keeps its
					// earlier value; unlike a missing driver, this case sets no -1 and logs
					// nothing.
					if(data!=null && data.length>0)
						mRet = mSerialPortDriver.send(data,length);
				} else {
					mRet = -1;
					Log.e(TAG, "seralport driver is null ");
				}
			} else {
				mRet = -1;
				Log.e(TAG, "seralport engine is null ");
			}
		} catch (RemoteException e) {
			Log.e(TAG, "seralport send with remote exception", e);
			throw new CallServiceException();
		} 
	}
	
}
