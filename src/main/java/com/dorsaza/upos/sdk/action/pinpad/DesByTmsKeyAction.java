/*
 * Encrypts or decrypts a DesEntity's data on the pin pad with the key at the index held by a
 * MainKeyEntity, and stores the output in that entity. The DesActionEnum chosen at construction
 * becomes mode 0 for ENC or 1 for DEC in the desByTmsKey call. mRet is 1 when the engine, pin pad
 * or output is missing and 0 after output and length are stored. A RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DesByTmsKeyAction extends Action {

	private MainKeyEntity mainKey;
	
	private DesEntity desEntity;
	
	private DesActionEnum action;

	private static final String logTag = "DesByPlainKeyAction";
	
	public DesByTmsKeyAction(MainKeyEntity mainKey, DesEntity desEntity, DesActionEnum action) {
		this.desEntity = desEntity;
		this.action = action;
		this.mainKey = mainKey;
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
			// Values other than ENC and DEC reach default, which sets neither the entity's output
			// nor mRet.
			switch(action){
			case ENC:
				byte[] desdata = pinPad.desByTmsKey(mainKey.getKeyIdx(), desEntity.getOrgData(), 
						desEntity.getOrgDataLen(), desEntity.getDesType().toInt(), 0); // 0 is encrypt
				// The null test reads the output back from the entity rather than testing the
				// local array.
				desEntity.setDesData(desdata);
				if (null == desEntity.getDesData()) {
					mRet = 1;
				} else {
					// desDataLen is set from the returned array's length. For example, an 8-byte
					// reply gives 8; nothing is updated for a null reply.
					desEntity.setDesDataLen(desEntity.getDesData().length);
					mRet = 0;
				}
				break;
			case DEC:
				// Mirrors ENC, passing 1 to select decryption.
				desEntity.setDesData(pinPad.desByTmsKey(mainKey.getKeyIdx(), desEntity.getOrgData(), 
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
			Log.e(logTag, "setdesdatatms with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
