/*
 * Computes a MAC through the device pinpad, using the work key's main key index together with the
 * algorithm mode, DES type and input data held in macEntity. The result is stored back into
 * macEntity, and the inherited mRet is set to 0 when the MAC has 8 or 16 bytes and to 1 otherwise.
 * If the engine or pinpad is missing, the method logs and returns without touching mRet. A
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 计算MAC的Action<br>
 * 该Action将通过PinPad接口中的getMac方法调用执行计算MAC的操作
 * 
 *
 */
public class CalMacAction extends Action{
	private static final String TAG = "CalMacAction";
	private WorkKeyEntity workKey;
	private MacEntity macEntity;
	
	public CalMacAction(WorkKeyEntity workKey, MacEntity macEntity){
		this.workKey = workKey;
		this.macEntity = macEntity;
	}

	@Override
	public void execute(String moduleName) throws CallServiceException {
		try{
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (engine == null) {
				Log.e(TAG, "engine is null");
				return;
			}
			
			PinPad pinPad = engine.getPinPad();
			if (pinPad == null) {
				Log.e(TAG, "pinpad is null");
				return;
			}
			
			// macEntity is updated in place, so the caller reads the MAC from the same object it
			// passed in.
			byte[] macdata = pinPad.getMac(workKey.getmKeyIdx(), macEntity.getAlgMode().toInt(), macEntity.getDesType().toInt(), macEntity.getOrgData());
			macEntity.setMacData(macdata);
	        
	        // A null result, or any length other than 8 or 16, counts as failure.
	        if (macEntity.getMacData() != null && (macEntity.getMacData().length == 8 || macEntity.getMacData().length == 16) )
	        	mRet = 0;
	        else 
	        	mRet = 1;
			
		}catch(RemoteException ex){
			Log.e(TAG, "getmac with remote exception", ex);
			throw new CallServiceException();
		}
		
	}

}
