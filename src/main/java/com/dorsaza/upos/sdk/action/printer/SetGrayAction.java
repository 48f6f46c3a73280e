/*
 * Sets the printer's gray level by sending a one-key Bundle to printer.setConfig. A missing engine
 * or printer only logs and returns. This action never writes the inherited mRet. A RemoteException
 * is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetGrayAction extends Action {

    private static final String TAG = "SetGrayAction";
    /**
     * Converted with toInt() only when execute builds the Bundle.
     */
    private GrayLevelEnum grayLevel;

    public SetGrayAction(GrayLevelEnum grayLevel) {
        this.grayLevel = grayLevel;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {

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

            // A fresh Bundle is built on each execute, so the call carries only the graylevel key.
            // For example, a level whose toInt() is 2 sends graylevel=2.
            Bundle bundle = new Bundle();
            bundle.putInt("graylevel", grayLevel.toInt());
            printer.setConfig(bundle);
        } catch (RemoteException ex) {
            Log.e(TAG, "printer setconfig with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
