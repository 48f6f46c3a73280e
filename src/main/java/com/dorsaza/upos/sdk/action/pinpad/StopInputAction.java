/*
 * Asks the pinpad to cancel the input in progress and stores the boolean outcome in the inherited
 * mRet. A missing engine or pinpad yields false, and a RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 停止输入密码操作<br>
 * 该Action将通过PinPad接口中的cancelInput方法调用取消用户输入操作
 * 
 *
 */
public class StopInputAction extends Action {

	private static final String TAG = "StopInputAction";

	@Override
	public void execute(String moduleName) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance()
					.getEngine();
			if (engine == null) {
				// Here false means the cancel request was never sent, not that the service refused
				// it.
				mRet = false;
				Log.e(TAG, "engine is null");
				return;
			}

			PinPad pinPad = engine.getPinPad();
			if (pinPad == null) {
				mRet = false;
				Log.e(TAG, "pinpad is null");
				return;
			}

			mRet = pinPad.cancelInput();

		} catch (RemoteException ex) {
			Log.e(TAG, "cancelinput with remote exception", ex);
			throw new CallServiceException();
		}
	}

}
