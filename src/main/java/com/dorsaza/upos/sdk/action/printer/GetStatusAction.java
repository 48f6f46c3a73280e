/*
 * Reads the printer status code from the device service into the inherited mRet. When the engine
 * or printer is missing, mRet is set to -1 instead. A RemoteException is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetStatusAction extends Action {

    private static final String TAG = "GetStatusAction";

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

            // The status from getStatus is copied into mRet unchanged; interpreting the code is
            // left to the caller.
            mRet = printer.getStatus();

        } catch (RemoteException ex) {
            Log.e(TAG, "getstatus with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
