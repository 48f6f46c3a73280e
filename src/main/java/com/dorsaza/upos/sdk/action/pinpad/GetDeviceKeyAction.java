/*
 * Fetches a Bundle from the pin pad's getDeviceKey and exposes it through mRet. An unreachable
 * engine or pin pad, or a null reply, returns without setting mRet. Only a remote failure is
 * signalled to the caller, as CallServiceException.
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

public class GetDeviceKeyAction extends Action {

	private static final String logTag = "GetDevKeyAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		Bundle info = null;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if (null == engine) {
				Log.e(logTag, "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if (null == pinPad) {
				Log.e(logTag, "pinpad is null");
				return;
			}
			info = pinPad.getDeviceKey();
		} catch (RemoteException e) {
			Log.e(logTag, "GetDevKeyAction with remote exception", e);
			throw new CallServiceException();
		}
		// This check sits after the try block so mRet is assigned only once a non-null Bundle has
		// arrived.
		if (null == info) {
			return;
		}
		mRet = info;
	}

}
