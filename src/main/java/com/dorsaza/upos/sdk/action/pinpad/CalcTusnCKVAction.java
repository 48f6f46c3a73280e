/*
 * Fetches a check value from the pinpad only when the device info bundle reports support for it,
 * and stores the returned bytes in the inherited mRet. Unsupported devices get an empty array
 * instead. A missing engine or pinpad returns without setting mRet, and a RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class CalcTusnCKVAction extends Action{
    private static final String TAG = "CalcTusnCKVAction";
    @Override
    public void execute(String moduleName) throws CallServiceException {

        try{
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                Log.e(TAG, "engine is null");
                return;
            }
            Bundle bundle = engine.getDevInfo();
            // Support is signalled by the string "1" under the IS_SUPPORT_TUSNKCV key. An absent
            // key defaults to "0", and a null bundle also takes the unsupported branch.
            if (bundle != null && "1".equals(bundle.getString(ModuleEnum.IS_SUPPORT_TUSNKCV.toString(),"0"))) {
                PinPad pinPad = engine.getPinPad();
                if (pinPad == null) {
                    Log.e(TAG, "pinpad is null");
                    return;
                }
                // The value is requested only after initPinPad(0) returns 0; any other return
                // leaves mRet unchanged.
                if (pinPad.initPinPad(0) == 0) {
                    mRet=pinPad.getTidSNKCV();
                }
            } else {
                Log.e(TAG, "unsupport this method");
                mRet=new byte[0];
            }
        }catch(RemoteException ex){
            Log.e(TAG, "calcwkeykcv with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
