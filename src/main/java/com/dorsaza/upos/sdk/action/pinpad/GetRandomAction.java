/*
 * Stores the pin pad's getRandom reply in mRet. The action takes no input. An unreachable engine
 * or pin pad only logs and returns, leaving mRet unset, and a RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetRandomAction extends Action {
	
	private static final String logTag = "GetRandomAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				Log.e(logTag, "pinpad is null");
				return;
			}
			// The reply is passed through without checking its type, length or null.
			mRet = pinPad.getRandom();
			
		} catch (RemoteException e) {
			Log.e(logTag, "getrandom with remote exception", e);
			throw new CallServiceException();
		}
	}

}
