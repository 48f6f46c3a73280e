/*
 * Fetches the contactless error code from the EMV handler of the shared device service engine,
 * stores it in mRet and logs the value at error level. A remote failure is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetRfErrorCodeAction extends Action {

    private static final String TAG = "GetRFErroeCodeAction";

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            DeviceServiceEngine mDeviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (mDeviceServiceEngine == null) {
                // An empty string rather than null marks a missing engine or handler, and both
                // cases set the same value, so callers cannot tell them apart.
                mRet = "";
                Log.e(TAG, "engine is null");
                return;
            }
            EmvHandler emvHandler = mDeviceServiceEngine.getEmvHandler();
            if (emvHandler == null) {
                mRet = "";
                Log.e(TAG, "emvHandler is null");
                return;
            }
            mRet = emvHandler.getRFErrorCode();
            Log.e(TAG, "getRFErroeCodeAction codeResult" + mRet);
        } catch (RemoteException e) {
            Log.e(TAG,"emvgetecbalance with remote exception", e);
            throw new CallServiceException();
        }
    }
}
