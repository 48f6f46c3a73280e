/*
 * Calls the pin pad's generateDeviceKey operation and puts its return value in mRet. The action
 * needs no input. If the engine or pin pad cannot be reached, mRet is set to -1 instead. A
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GenerateDeviceKeyAction extends Action {
	
	private static final String logTag = "GenerateDevKeyAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				mRet = -1;
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				mRet = -1;
				Log.e(logTag, "pinpad is null");
				return;
			}
			// The service's value is stored unchanged, so its meaning is whatever
			// generateDeviceKey defines.
			mRet = pinPad.generateDeviceKey();
			
		} catch (RemoteException e) {
			Log.e(logTag, "GenerateDevKeyAction with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
