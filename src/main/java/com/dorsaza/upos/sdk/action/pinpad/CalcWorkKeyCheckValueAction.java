/*
 * Asks the pin pad service for the check value of a work key, and stores whatever it returns in
 * mRet. The key is identified by the master key index and the work key type in the given entity.
 * The engine and pin pad are fetched through the shared DeviceServiceAction instance on every
 * call, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class CalcWorkKeyCheckValueAction extends Action {

	private WorkKeyEntity workKey;
	
	private static final String logTag = "CalcWKeyCheckValueAction";
	
	public CalcWorkKeyCheckValueAction(WorkKeyEntity workKey) {
		this.workKey = workKey;
	}

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			// A missing engine or pin pad only logs and returns, so this call leaves mRet unset.
			if(null == engine){
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				Log.e(logTag, "pinpad is null");
				return;
			}
			// The work key type enum is converted to the int code the service expects.
			mRet = pinPad.calcWKeyKCV(workKey.getmKeyIdx(), workKey.getwKeyType().toInt());
			
		} catch (RemoteException e) {
			Log.e(logTag, "calcwkeykcv with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
