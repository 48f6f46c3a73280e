/*
 * Writes a plaintext DES key into the pinpad at the entity's index, passing the key bytes and
 * their length, and stores the service's int return code in the inherited mRet. A missing engine
 * or pinpad sets mRet to -1 without calling the service. A RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 写入非加密des密钥的Action<br>
 * 该Action将通过PinPad接口中的loadPlainDesKey方法调用执行写入des密钥的操作
 * 
 *
 */
public class WritePlainDesKeyAction extends Action {
	private static final String TAG = "WritePlainDesKeyAction";
	private DesKeyEntity desKey;
	
	public WritePlainDesKeyAction(DesKeyEntity desKey){
		this.desKey = desKey;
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
			
			// The length comes from getKeyLen, separately from the key array itself.
			mRet = pinPad.loadPlainDesKey(desKey.getIndex(), desKey.getKey(), desKey.getKeyLen());
			
		}catch(RemoteException ex){
			Log.e(TAG, "loadplaindeskey with remote exception", ex);
			throw new CallServiceException();
		}
		
	}

}
