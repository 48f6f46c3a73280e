/*
 * Calls the pin pad's format operation and stores its result in mRet. The action takes no input.
 * An unreachable engine or pin pad sets mRet to false first, which a caller sees the same as a
 * failed format. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class FormatAction extends Action {
	
	private static final String logTag = "FormatAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				mRet = false;
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				mRet = false;
				Log.e(logTag, "pinpad is null");
				return;
			}
			// mRet gets the service's answer directly, with no translation into another code.
			mRet = pinPad.format();
			
		} catch (RemoteException e) {
			Log.e(logTag, "format with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
