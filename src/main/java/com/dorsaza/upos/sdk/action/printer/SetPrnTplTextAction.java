/*
 * Passes a template text to printer.setPrnTplText and stores the service's return code in the
 * inherited mRet. When the engine or printer cannot be obtained, mRet is set to -1. A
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

public class SetPrnTplTextAction extends Action {

    private static final String TAG = "setPrnTplTextAction";
    /**
     * Forwarded unchanged; any parsing of the template happens in the service.
     */
    private String templeteText;



    public SetPrnTplTextAction(String templeteText) {
        this.templeteText = templeteText;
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

            // The template is sent in a single call, and the return code is stored as given.
            mRet = printer.setPrnTplText(templeteText);
        } catch (RemoteException ex) {
            Log.e(TAG, "appendprnstr with remote exception", ex);
            throw new CallServiceException();
        }

    }
}
