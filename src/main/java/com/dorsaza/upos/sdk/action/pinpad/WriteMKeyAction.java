/*
 * Loads a main key into the pinpad, choosing a plaintext load or an encrypted load according to
 * whether an encrypting key index was supplied, and stores the service's return code in the
 * inherited mRet. The overwrite flag is passed through to either call. A missing engine or pinpad
 * sets mRet to -1, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 写入主密钥操作Action<br>
 * <p>
 * 该Action将通过PinPad接口中的loadPlainMKey或loadEncryptMKey方法调用执行写入主密钥的操作
 * 
 * 
 */
public class WriteMKeyAction extends Action {
	private static final String TAG = "WriteMKeyAction";
	private MainKeyEntity mainKey;
	/**
	 * -1 selects the plaintext load. The three-argument constructor stores its index here, so
	 * passing -1 to it also gives a plaintext load.
	 */
	private int encryptMode = -1;
	private boolean overwrite = false;

	public WriteMKeyAction(MainKeyEntity mainKey, boolean overwrite) {
		this.mainKey = mainKey;
		this.overwrite = overwrite;
	}

	public WriteMKeyAction(MainKeyEntity mainKey, int encryptedMainKeyIdx, boolean overwrite) {
		this(mainKey, overwrite);
		this.encryptMode = encryptedMainKeyIdx;
	}

	@Override
	public void execute(String moduleName) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance()
					.getEngine();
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
			// Example: new WriteMKeyAction(key, 3, true) calls loadEncryptMKey with 3 as its
			// fourth argument and true as overwrite.
			if(encryptMode==-1) {
				mRet = pinPad.loadPlainMKey(mainKey.getKeyIdx(),
						mainKey.getKeyData(), mainKey.getKeyDataLen(), overwrite);
			}else{
				mRet = pinPad.loadEncryptMKey(mainKey.getKeyIdx(),
						mainKey.getKeyData(), mainKey.getKeyDataLen(), encryptMode,overwrite);
			}

		} catch (RemoteException ex) {
			Log.e(TAG, "loadmkey with remote exception", ex);
			throw new CallServiceException();
		}
	}

}
