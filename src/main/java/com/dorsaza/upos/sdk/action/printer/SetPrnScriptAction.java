/*
 * Calls printer.appendScript with two strings, space and scriptName, and stores the return code in
 * the inherited mRet. A missing engine or printer sets mRet to -1 and returns. A RemoteException
 * is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetPrnScriptAction extends Action {

    private static final String TAG = "SetPrnScriptAction";
    /**
     * First argument of appendScript; its format is defined by the service.
     */
    private String space;
    /**
     * Second argument of appendScript, forwarded unchanged.
     */
    private String scriptName;

    public SetPrnScriptAction(String s, String name) {
        space = s;
        scriptName = name;
    }

    @Override
    public void execute(String message) throws CallServiceException {

        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                mRet = -1;
                Log.e(TAG, "engine is null ");
                return;
            }
            Printer printer = deviceService.getPrinter();
            if (null == printer) {
                mRet = -1;
                Log.e(TAG, "Printer driver is null");
                return;
            }

            mRet = printer.appendScript(space,scriptName);
            // The return code is logged on every successful call, not only on failures.
            Log.e(TAG, "SetPrnScriptAction to service mRet :" + mRet);
        } catch (RemoteException ex) {
            Log.e(TAG, "SetPrnScriptAction with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
