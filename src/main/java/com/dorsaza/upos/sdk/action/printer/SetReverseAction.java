/*
 * Sets the printer's reverse option by sending a one-key Bundle, with reverse set to true, to
 * printer.setConfig. Unlike the sibling printer actions, a missing engine or printer throws
 * CallServiceException rather than returning quietly. Every failure path therefore reaches the
 * caller as the same exception. The inherited mRet is never written.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetReverseAction extends Action {
    private static final String TAG = "SetReverseAction";


    @Override
    public void execute(String message) throws CallServiceException {
        try {
            // A missing engine or printer is reported as CallServiceException.
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                Log.e(TAG, "device service engine is not available");
                throw new CallServiceException();
            }
            Printer printer = deviceService.getPrinter();
            if (printer == null) {
                Log.e(TAG, "printer is not available");
                throw new CallServiceException();
            }
            // A fresh Bundle holds only the reverse key, so no other printer settings are sent
            // along with it.
            Bundle bundle = new Bundle();
            // Only true is ever sent, so this action cannot switch the option back off.
            bundle.putBoolean("reverse", true);
            printer.setConfig(bundle);
        } catch (RemoteException ex) {
            Log.e(TAG, "printer setconfig with remote exception", ex);
            throw new CallServiceException();
        }

    }
}
