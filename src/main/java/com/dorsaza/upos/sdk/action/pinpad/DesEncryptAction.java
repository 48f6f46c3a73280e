/*
 * Encrypts a DesEntity's data with a work key, named by master key index and work key type, by
 * having the pin pad fill a buffer allocated here. The service's int status decides the outcome: 0
 * stores the buffer and sets mRet to 0, anything else sets mRet to 1. An unreachable engine or pin
 * pad also sets 1, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DesEncryptAction extends Action {

	private WorkKeyEntity workKey;
	
	private DesEntity desEntity;
	
	private static final String logTag = "DesEncryptAction";

	public DesEncryptAction(WorkKeyEntity workKey, DesEntity desEntity) {
		this.workKey = workKey;
		this.desEntity = desEntity;
	}

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				mRet = 1;
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				mRet = 1;
				Log.e(logTag, "pinpad is null");
				return;
			}
			// The buffer is fixed at 16 bytes before the call; the service writes into it rather
			// than returning a new array.
			byte[] desdata = new byte[16];
			int iretData = pinPad.desEncByWKey(workKey.getmKeyIdx(), workKey.getwKeyType().toInt(), desEntity.getOrgData(), desEntity.getOrgDataLen(), desEntity.getDesType().toInt(), desdata);
			
			// Only a zero return stores the buffer. Otherwise desData keeps whatever it held
			// before, and the result is a failure.
			if (0 == iretData) {
				desEntity.setDesData(desdata);
			}
			if (0 != iretData) {
				mRet = 1;
			} else {
				// The length recorded is the buffer's size, not a count reported by the service,
				// so a success always sets desDataLen to 16.
				desEntity.setDesDataLen(desdata.length);
				mRet = 0;
			}
			
			
		} catch (RemoteException e) {
			Log.e(logTag, "desencbywkey with remote exception", e);
			throw new CallServiceException();
		}
		// Reached only after the service call returned a status; early returns and the exception
		// path skip this log line.
		Log.e(logTag, "desencbywkey mRet:" + mRet);
		
	}

}
