/*
 * Passes a key index plus data and key strings to the pin pad's getDiversifiedEncryptData and
 * stores the resulting string in mRet. Null data or key, or index -1, stops execution with just a
 * log line. An unreachable engine or pin pad sets mRet to an empty string, and a RemoteException
 * is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetDiversifiedEncryptDataAction extends Action {

private static final String logTag = "GetDiversifiedEncryptDataAction";
	
	private String data = null;
	
	private String key = null;
	
	/**
	 * -1 is the default and is treated by execute as a missing index.
	 */
	private int keyIndex = -1 ;

	
	public GetDiversifiedEncryptDataAction(int keyIndex, String data, String key) {
		this.data = data;
		this.key = key;
		this.keyIndex = keyIndex;
	}
	
	@Override
	public void execute(String actionStr) throws CallServiceException {
		// Only the exact value -1 is rejected; mRet is left unset on this path.
		if(null == data || null == key || -1 == keyIndex) {
			Log.e(logTag, "GetDiversifiedEncryptDataAction,parameter is error");
			return;
		}
		DeviceServiceEngine engine;
		PinPad pinPad;
		String info = null;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				// Empty string signals that the pin pad was never reached.
				mRet = "";
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				mRet = "";
				Log.e(logTag, "pinpad is null");
				return;
			}
			info = pinPad.getDiversifiedEncryptData(keyIndex, data, key);
			
		} catch (RemoteException e) {
			Log.e(logTag, "GetDiversifiedEncryptDataAction with remote exception", e);
			throw new CallServiceException();
		}
		// A null reply from the service ends up as a null mRet, not an empty string.
		mRet = info;
	}

}
