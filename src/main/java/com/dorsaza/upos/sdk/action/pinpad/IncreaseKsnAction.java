/*
 * Asks the pin pad service to increase the KSN for the key type carried by a PinPadMode, and
 * stores the service's result in the inherited mRet. Three preconditions are checked in order: a
 * non-null parameter, an available engine and an available pin pad. If any check fails, mRet is
 * set to false and the method returns without calling the service. Only a RemoteException becomes
 * a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.pinpad.PinPadMode;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IncreaseKsnAction extends Action {

    private static final String TAG = "IncreaseKSNAction";
    private PinPadMode keyParam;

    public IncreaseKsnAction(PinPadMode keyparam) {
        keyParam = keyparam;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            // The parameter is checked before the engine lookup, so a null PinPadMode fails
            // locally without touching the device service.
            if(this.keyParam==null) {
                mRet = false;
                Log.e(TAG, "IncreaseKSNAction,parameter is error");
                return;
            }

            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                mRet = false;
                Log.e(TAG, "engine is null");
                return;
            }
            PinPad pinpad = deviceService.getPinPad();
            if (null == pinpad) {
                mRet = false;
                Log.e(TAG, "pinpad is null");
                return;
            }
            Log.e(TAG, "IncreaseKSNAction type:" + keyParam.getType());
            // Only getType() is read from the PinPadMode and passed to increaseKSN.
            mRet = pinpad.increaseKSN(keyParam.getType());

        } catch (RemoteException ex) {
            Log.e(TAG, "IncreaseKSNAction with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
