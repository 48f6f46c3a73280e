/*
 * Encrypts or decrypts the data held in a DesEntity on the pin pad, using the key index from a
 * DesKeyEntity, and writes the output back into that same entity. The DesActionEnum given at
 * construction picks the direction, sent to the service as mode 0 or 1. mRet follows a 0 success /
 * 1 failure code: 1 when the engine, pin pad or output is missing, and 0 once output and its
 * length are stored.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DesByPlainKeyAction extends Action {
	
	private DesKeyEntity keyEntity;
	
	private DesEntity desEntity;
	
	private DesActionEnum action;

	private static final String logTag = "DesByPlainKeyAction";
	
	public DesByPlainKeyAction(DesKeyEntity keyEntity, DesEntity desEntity, DesActionEnum action) {
		this.desEntity = desEntity;
		this.action = action;
		this.keyEntity = keyEntity;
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
			// Any enum value other than ENC or DEC falls to default and leaves both desEntity and
			// mRet untouched.
			switch(action){
			case ENC:
				byte[] desdata = pinPad.desByPlainKey(keyEntity.getIndex(), desEntity.getOrgData(), 
						desEntity.getOrgDataLen(), desEntity.getDesType().toInt(), 0); // 0 is encrypt
				// The reply goes into the entity before the null check, and the check reads it
				// back through getDesData.
				desEntity.setDesData(desdata);
				if (null == desEntity.getDesData()) {
					mRet = 1;
				} else {
					// The length is taken from the stored array; for example, a 16-byte reply sets
					// desDataLen to 16. On a null reply the length is not updated.
					desEntity.setDesDataLen(desEntity.getDesData().length);
					mRet = 0;
				}
				break;
			case DEC:
				// Same steps as ENC, with mode 1 selecting decryption.
				desEntity.setDesData(pinPad.desByPlainKey(keyEntity.getIndex(), desEntity.getOrgData(), 
						desEntity.getOrgDataLen(), desEntity.getDesType().toInt(), 1));// 1 is decrypt
				if (null == desEntity.getDesData()) {
					mRet = 1;
				} else {
					desEntity.setDesDataLen(desEntity.getDesData().length);
					mRet = 0;
				}
				break;
			default:
				break;
			}
			
		} catch (RemoteException e) {
			Log.e(logTag, "setdesdata with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
