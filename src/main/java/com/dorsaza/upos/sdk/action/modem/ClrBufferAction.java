/*
 * Asks the device service engine's modem driver to clear its buffer. A RemoteException is logged
 * and replaced by a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ClrBufferAction extends Action{
    private static final String TAG = "ClrBufferAction";

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            DeviceServiceAction.getInstance().getEngine().getModemDriver().clrBuffer();
        } catch (RemoteException exception) {
            // Only the log keeps the RemoteException's detail, because the thrown
            // CallServiceException is built with no cause.
            Log.e(TAG, "clrBuffer with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
