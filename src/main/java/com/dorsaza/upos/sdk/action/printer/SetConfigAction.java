/*
 * Forwards a caller-built Bundle of printer settings to printer.setConfig. A null or empty Bundle,
 * a missing engine or a missing printer each only log and return, and the inherited mRet is never
 * written. A RemoteException is logged and rethrown as CallServiceException.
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

public class SetConfigAction extends Action {

    private static final String TAG = "SetConfigAction";
    private Bundle config;

    public SetConfigAction(Bundle config) {
        this.config = config;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            // The null test comes first, so isEmpty() is never called on null. Both cases return
            // before any service lookup.
            if(config==null||config.isEmpty()){
                Log.d(TAG,"bundle is null");
                return;
            }
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                Log.e(TAG, "engine is null ");
                return;
            }
            Printer printer = deviceService.getPrinter();
            if (null == printer) {
                Log.e(TAG, "Printer driver is null");
                return;
            }

            // The whole Bundle is forwarded. Sibling actions use the keys graylevel and reverse
            // with this same setConfig call; which keys are honoured is up to the service.
            printer.setConfig(config);
        } catch (RemoteException ex) {
            Log.e(TAG, "printer setconfig with remote exception",ex);
            throw new CallServiceException();
        }
    }
}
