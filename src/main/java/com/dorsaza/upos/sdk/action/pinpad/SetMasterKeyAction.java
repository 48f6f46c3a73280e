/*
 * Hands a master key byte array to the pin pad service's setMasterKey and stores the returned code
 * in the inherited mRet. A code of -1 means the engine or pin pad was missing. A RemoteException
 * is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetMasterKeyAction extends Action {

    private static final String TAG = "SetMasterKeyAction";
    /**
     * The caller's array reference is kept as passed, so any change the caller makes to the array
     * before execute runs is what gets sent.
     */
    private byte[] masterKey;

    public SetMasterKeyAction(byte[] primarykey) {
        masterKey = primarykey;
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
            // The service's code is stored as returned, so a -1 from setMasterKey cannot be told
            // apart from a local lookup failure.
            mRet = pinpad.setMasterKey(masterKey);
        } catch (RemoteException ex) {
            Log.e(TAG, "SetMasterKeyAction with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
