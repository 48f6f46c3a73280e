/*
 * Triggers printer.cutPaper() through the device service. A missing engine or printer sets the
 * inherited mRet to -1 and returns. On success, mRet is not written by this action. A
 * RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class CutPaperAction extends Action {

    private static final String TAG = "CutPaperAction";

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

            // Anything cutPaper returns is not stored, so a caller cannot read a success code from
            // mRet after a completed cut.
            printer.cutPaper();
        } catch (RemoteException ex) {
            Log.e(TAG, "cutpaper with remote exception", ex);
            throw new CallServiceException();
        }
    }

}
