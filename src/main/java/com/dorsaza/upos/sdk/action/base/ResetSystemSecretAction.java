/*
 * Asks the device service to reset its system secret, storing nothing in mRet. With no engine the
 * call is skipped silently, while a remote failure becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ResetSystemSecretAction extends Action {

    private static final String logTag = "ResetSystemSecretAction";

    public ResetSystemSecretAction() {
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            // The engine is read afresh on each execute, so the reset only happens once the
            // service has connected.
            if (null != deviceServiceEngine)
                deviceServiceEngine.resetSystemSecret();
        } catch (RemoteException e) {
            Log.e(logTag, "ResetSystemSecretAction with remote exception", e);
            throw new CallServiceException();
        }
    }
}
