/*
 * Loads a work key under the main key index held by the entity, passing the key type's int code
 * along with the key data and its length, and stores the return code in the inherited mRet. A
 * missing engine or pinpad sets mRet to -1 without calling the service. A RemoteException becomes
 * CallServiceException.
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

/**
 * 写入工作密钥的Action<br>
 * 该Action将通过PinPad接口中的loadWKey方法调用执行写入工作密钥的操作
 * 
 *
 */
public class WriteWkeyAction extends Action {
	private static final String TAG = "WriteWkeyAction";
	private WorkKeyEntity workKey;
	
	public WriteWkeyAction(WorkKeyEntity workKey){
		this.workKey = workKey;
	}

	@Override
	public void execute(String moduleName) throws CallServiceException {
		try{
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (engine == null) {
				mRet = -1;
				Log.e(TAG, "engine is null");
				return;
			}
			
			PinPad pinPad = engine.getPinPad();
			if (pinPad == null) {
				mRet = -1;
				Log.e(TAG, "pinpad is null");
				return;
			}
			
			// The enum key type is converted with toInt before it is passed to the service.
			mRet = pinPad.loadWKey(workKey.getmKeyIdx(), workKey.getwKeyType().toInt(), workKey.getKeyData(), workKey.getKeyDataLen());
			
		}catch(RemoteException ex){
			Log.e(TAG, "loadwkey with remote exception", ex);
			throw new CallServiceException();
		}
		
	}

}
