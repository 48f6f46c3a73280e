/*
 * Deletes the master key at one index on the pin pad and stores the service's result in mRet. An
 * unreachable engine or pin pad sets mRet to false before returning. A caller therefore sees that
 * case the same way as a refused delete. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DeleteMainKeyAction extends Action {

	private static final String logTag = "DeleteMKeyAction";
	
	/**
	 * Sent to deleteMKey as is; this code does no range check.
	 */
	private int keyIndex;
	
	public DeleteMainKeyAction(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				// mRet is written before returning so a stale value from an earlier run is not
				// mistaken for this one's result.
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
			mRet = pinPad.deleteMKey(keyIndex);
			
		} catch (RemoteException e) {
			Log.e(logTag, "deletemkey with remote exception", e);
			throw new CallServiceException();
		}
	}

}
