/*
 * Asks the pin pad service through isInputting() whether input is in progress, and stores the
 * answer in the inherited mRet. A missing engine or pin pad yields false, the same value as a "not
 * inputting" answer. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IsInputtingAction extends Action {

    private static final String TAG = "IsInputingAction";

    public IsInputtingAction(){

    }

    @Override
    public void execute(String message) throws CallServiceException {
        try {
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
            // Each execute queries the service again, and nothing is cached between calls.
            mRet = pinpad.isInputting();

        } catch (RemoteException ex) {
            Log.e(TAG, "isInputting with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
