/*
 * Hands the caller's byte array to the modem driver's recv and keeps the returned value in mRet. A
 * RemoteException is logged and becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class RecvAction extends Action{
    /**
     * This tag is the same as InitModemAction's, so recv failures appear in the log under that
     * name.
     */
    private static final String TAG = "InitModemAction";

    private byte[ ] data;

    public RecvAction(byte[ ] data) {
        this.data = data;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            mRet = DeviceServiceAction.getInstance().getEngine().getModemDriver().recv(data);
        } catch (RemoteException exception) {
            Log.e(TAG, "recv with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
