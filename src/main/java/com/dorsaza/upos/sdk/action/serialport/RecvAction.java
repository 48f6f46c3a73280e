/*
 * Reads from one serial port into a caller-supplied buffer: execute finds the port's
 * SerialPortDriver and stores recv's reply in mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class RecvAction extends Action {

	private SerialPortDriver mSerialPortDriver;
	private byte[] buffer;
	private int length,port;
	private long timeout;
	public final static String TAG = "RecvAction";
	
	public RecvAction(byte[] buffer,int len,long timeout, int port) {
		// The caller's array is held by reference, not copied, and passed to recv along with
		// length and timeout unchanged.
		this.buffer = buffer;
		this.length = len;
		this.timeout = timeout;
		this.port = port;
	}
	
	@Override
	public void execute(String action) throws CallServiceException {
		
		try {
			DeviceServiceEngine emv = DeviceServiceAction.getInstance().getEngine();
			if(emv != null){
				mSerialPortDriver = emv.getSerialPortDriver(port);
				if(mSerialPortDriver != null){
					// mRet holds recv's return value as is, while the null branches below set -1
					// and log which lookup failed.
					mRet = mSerialPortDriver.recv(buffer, length, timeout);
				} else {
					mRet = -1; 
					Log.e(TAG, "seralport driver is null ");
				}
			} else {
				mRet = -1; 
				Log.e(TAG, "seralport engine is null ");
			}
		} catch (RemoteException e) {
			Log.e(TAG, "serialport recv with remote exception", e);
			throw new CallServiceException();
		} 
	}
  
}
