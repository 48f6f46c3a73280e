/*
 * Runs the pin pad service's tidSNEncrypt operation on a caller-supplied string under a
 * caller-chosen mode, and stores the service's answer in mRet, the result field inherited from
 * Action. The engine and the pin pad are looked up afresh on each execute. A RemoteException from
 * the service is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetTidSnEncryptAction extends Action {

    private static final String TAG = "GetTidSNEncryptAction";
    /**
     * Kept as a String and turned into bytes only when execute calls the service.
     */
    private String data;
    private int mode;


    public GetTidSnEncryptAction(String str, int mode) {
        data = str;
        this.mode = mode;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                Log.e(TAG, "engine is null");
                return;
            }
            PinPad pinpad = deviceService.getPinPad();
            if (null == pinpad) {
                Log.e(TAG, "pinpad is null");
                return;
            }

            // getBytes() uses the platform default charset, so the bytes sent for non-ASCII text
            // depend on the device's encoding. On the two early returns above, mRet is not
            // assigned.
            mRet = pinpad.tidSNEncrypt(data.getBytes(), mode);

        } catch (RemoteException ex) {
            Log.e(TAG, "getmac with remote exception", ex);
            throw new CallServiceException();
        }
    }

}
