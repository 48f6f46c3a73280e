/*
 * Passes the caller's Bundle unchanged to the modem driver's initModem. If the remote call throws,
 * the failure is logged and surfaced as a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class InitModemAction extends Action{
    private static final String TAG = "InitModemAction";

    /**
     * The field keeps the caller's Bundle reference and sends it only when execute runs. Any
     * changes the caller makes to the Bundle before then are therefore included.
     */
    private Bundle bundle;

    public InitModemAction(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            DeviceServiceAction.getInstance().getEngine().getModemDriver().initModem(bundle);
        } catch (RemoteException exception) {
            Log.e(TAG, "initmodem with remote exception", exception);
            throw new CallServiceException();
        }
    }
}
