/*
 * Passes the caller's byte array to the modem driver's send and stores send's return value in the
 * inherited mRet. A remote failure is logged and rethrown as a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SendAction extends Action{
    private static final String TAG = "SendAction";

    /**
     * The array is held by reference, so any edits made to it before execute runs change what is
     * sent.
     */
    private byte[ ] data;

    public SendAction(byte[ ] data) {
        this.data = data;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            mRet = DeviceServiceAction.getInstance().getEngine().getModemDriver().send(data);
        } catch (RemoteException exception) {
            Log.e(TAG, "send with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
