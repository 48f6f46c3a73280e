/*
 * Clears the EMV log kept by the device service and leaves the outcome in the inherited mRet. A
 * missing engine or EmvHandler sets mRet to -1 without calling the service. A RemoteException is
 * logged and turned into CallServiceException, and mRet is not assigned on that path.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ClearLogAction extends Action {
    private static final String TAG = "ClearLogAction";


    @Override
    public void execute(String appId) throws CallServiceException {
        try {

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                this.mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }

            EmvHandler emvHandler = deviceEngine.getEmvHandler();
            if (emvHandler == null) {
                this.mRet = -1;
                Log.e(TAG, "emvHandler is null");
                return;
            }

            // The service's own return code is stored as is, so callers read the result from mRet
            // after execute returns.
            mRet = emvHandler.clearLog();
        } catch (RemoteException e) {
            Log.e(TAG, "clearlog with remote exception", e);
            throw new CallServiceException();
        }
    }

}
