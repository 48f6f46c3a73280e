/*
 * Passes the caller's Bundle to the pinpad's setPinpadDisInfo call and stores the int return code
 * in the inherited mRet. A missing engine, pinpad or bundle sets mRet to -1 without calling the
 * service.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置键盘显示信息接口<br>
 * 
 *
 */
public class SetPinPadInfoAction extends Action {

	private static final String TAG = "SetPinPadInfoAction";

    private Bundle bundle = null;

    public SetPinPadInfoAction(Bundle bundle){
        this.bundle = bundle;
    }

	@Override
	public void execute(String moduleName) throws CallServiceException {
		// Unlike the other pinpad actions here, this one turns any exception, runtime ones
		// included, into CallServiceException after logging it.
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (engine == null) {
				mRet = -1;
				Log.e(TAG, "engine is null");
				return;
			}

			PinPad pinPad = engine.getPinPad();
            if (pinPad == null || bundle == null) {
                Log.e(TAG, "SetPinPadInfoAction pinpad or bundle is null");
                mRet = -1;
                return;
            }
            mRet = pinPad.setPinpadDisInfo(bundle);
		} catch (Exception e) {
			Log.e(TAG, "SetPinPadInfoAction with exception", e);
			throw new CallServiceException();
		}
	}

}
