/*
 * Calls the pin pad service's loadKeyByCom with a key index and with a key type converted from
 * MainKeyTypeEnum to an int. The service's return code is stored in the inherited mRet, with -1
 * when the engine or pin pad cannot be obtained. A RemoteException is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MainKeyTypeEnum;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class LoadKeyByComAction extends Action{

    private static final String TAG = "LoadKeyByComAction";
    /**
     * Passed through unchanged, and its valid range is decided by the service rather than checked
     * here.
     */
    private int keyIndex;
    private MainKeyTypeEnum keyType;

    public LoadKeyByComAction(int keyIndex, MainKeyTypeEnum keyType) {
        this.keyIndex = keyIndex;
        this.keyType = keyType;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(null==deviceService){
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }
            PinPad pinpad = deviceService.getPinPad();
            if(null==pinpad){
                mRet = -1;
                Log.e(TAG, "pinpad is null");
                return;
            }
            // keyType.toInt() is evaluated only here, after both lookups succeed.
            mRet = pinpad.loadKeyByCom(keyIndex,keyType.toInt());
        } catch (RemoteException ex) {
            Log.e(TAG, "loadkeybycom with remote exception",ex);
            throw new CallServiceException();
        }
    }
}
