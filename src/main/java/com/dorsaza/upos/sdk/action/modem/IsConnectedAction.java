/*
 * Queries the modem driver for its connection state and stores the answer in the inherited mRet,
 * for the caller to read after execute returns.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class IsConnectedAction extends Action {
    private static final String TAG = "IsConnectedAction";

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            // If the remote call throws, the assignment never happens, so mRet keeps whatever
            // value it held before.
            mRet = DeviceServiceAction.getInstance().getEngine().getModemDriver().isConnected();
        } catch (RemoteException exception) {
            Log.e(TAG, "isConnected with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
