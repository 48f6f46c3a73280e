/*
 * Initialises the printer through the device service and stores initPrinter's return code in the
 * inherited mRet. When the engine or printer cannot be obtained, mRet is set to -1 and no call is
 * made. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InitPrinterAction extends Action {

    private static final String TAG = "InitPrinterAction";

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(null == deviceService){
                mRet = -1;
                Log.e(TAG, "engine is null ");
                return;
            }
            Printer printer = deviceService.getPrinter();
            if(null == printer){
                mRet = -1;
                Log.e(TAG, "Printer driver is null");
                return;
            }

            // The code is stored as returned, so -1 from initPrinter cannot be told apart from a
            // local lookup failure.
            mRet = printer.initPrinter();

        } catch (RemoteException ex) {
            Log.e(TAG, "initprinter with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
