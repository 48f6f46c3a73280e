/*
 * Clears the pin pad screen with the given id. The engine and pin pad are looked up through the
 * DeviceServiceAction instance, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ClearDisplayAction extends Action {

	/**
	 * Passed to ppScrClr unchanged; the range of valid ids is not checked here.
	 */
	private int screenId;
	
	private static final String logTag = "ClearDisplayAction";
	
	public ClearDisplayAction(int screenId) {
		this.screenId = screenId;
	}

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
			// Any return value is ignored and mRet is never set, so a caller learns of failure
			// only through the exception.
			pinPad.ppScrClr(screenId);
			
		} catch (RemoteException e) {
			Log.e(logTag, "ppscrclr with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
