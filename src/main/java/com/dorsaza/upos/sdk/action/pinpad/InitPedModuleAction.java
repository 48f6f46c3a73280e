/*
 * Initialises the pin pad module for a chosen pin pad type, converting the SDK enum to the integer
 * the service expects through toInt(). The service's return value goes into the inherited mRet. A
 * missing engine or pin pad sets mRet to -1 and returns early. A RemoteException is logged and
 * rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InitPedModuleAction extends Action {

    private static final String TAG = "InitPedModuleAction";
    /**
     * Read only after the engine and pin pad lookups succeed, so it is dereferenced only once a
     * service call is about to happen.
     */
    private PinPadTypeEnum pinPadType;

    public InitPedModuleAction(PinPadTypeEnum pinPadTypeEnum) {
        this.pinPadType = pinPadTypeEnum;
    }

    @Override
    public void execute(String message) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }
            PinPad pinpad = deviceService.getPinPad();
            if (null == pinpad) {
                mRet = -1;
                Log.e(TAG, "pinpad is null");
                return;
            }
            // The raw code from initPinPad is passed through unchanged, so -1 from the service
            // looks the same as the local failure value.
            mRet = pinpad.initPinPad(pinPadType.toInt());
        } catch (RemoteException ex) {
            Log.e(TAG, "initpinpad with remote exception", ex);
            throw new CallServiceException();
        }
    }

}
