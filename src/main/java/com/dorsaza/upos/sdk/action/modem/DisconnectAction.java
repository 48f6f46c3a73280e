/*
 * Tells the device service engine's modem driver to disconnect. A RemoteException is logged and
 * rethrown as a CallServiceException without its cause.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class DisconnectAction extends Action {
    private static final String TAG = "DisconnectAction";

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            // Nothing is stored in mRet, so the only sign of success is that no exception is
            // thrown.
            DeviceServiceAction.getInstance().getEngine().getModemDriver().disconnect();
        } catch (RemoteException exception) {
            Log.e(TAG, "disconnect with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
