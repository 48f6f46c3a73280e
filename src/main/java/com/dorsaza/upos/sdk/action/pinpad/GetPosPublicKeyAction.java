/*
 * Fetches a Bundle from the pin pad's getPosPublicKey and exposes it through mRet unchanged. An
 * unreachable engine or pin pad, or a null reply, logs where applicable and returns without
 * setting mRet. A RemoteException is turned into CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetPosPublicKeyAction extends Action {
	
	private static final String logTag = "GetPosPubKeyAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		Bundle info = null;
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
			info = pinPad.getPosPublicKey();
			
		} catch (RemoteException e) {
			Log.e(logTag, "GetPosPubKeyAction with remote exception", e);
			throw new CallServiceException();
		}
		// Checked after the try block so mRet is written only with a non-null Bundle.
		if(null == info){
			return;
		}
		mRet = info;
	}

}
