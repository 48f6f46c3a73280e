package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Turns reverse printing on through the "reverse" config key. This action never turns it off.
 */
public class SetReverseAction extends Action {
    private static final String TAG = "SetReverseAction";


    @Override
    public void execute(String message) throws CallServiceException {
        try {
            // There are no null checks here. A missing engine or printer throws
            // NullPointerException, which the RemoteException handler does not catch.
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            Printer printer = deviceService.getPrinter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("reverse", true);
            printer.setConfig(bundle);
        } catch (RemoteException ex) {
            Log.e(TAG, "printer setconfig with remote exception", ex);
            throw new CallServiceException();
        }

    }
}
