/*
 * Appends a line of text to the printer with a size and a bold flag taken from a FontConfig, and
 * stores appendPrnStr's return code in the inherited mRet. A missing engine or printer sets mRet
 * to -1 and returns. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetPrnTextAction extends Action {

    private static final String TAG = "SetPrnTextAction";
    private String text;
    /**
     * Its size and bold values are read only in execute, after both lookups succeed.
     */
    private FontConfig fontConfig;

    public SetPrnTextAction(String text, FontConfig fontConfig) {
        this.text = text;
        this.fontConfig = fontConfig;
    }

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

            // The size enum is converted with toInt() and the bold enum with toBool(). For
            // example, "Total" with a size whose toInt() is 24 and bold on becomes
            // appendPrnStr("Total", 24, true).
            mRet = printer.appendPrnStr(text, fontConfig.getSize().toInt(), fontConfig.getBold().toBool());
        } catch (RemoteException ex) {
            Log.e(TAG, "appendprnstr with remote exception", ex);
            throw new CallServiceException();
        }

    }
}
