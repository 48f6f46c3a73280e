/*
 * Sends a text and a mode to the pin pad service's ppDispText call. This action never writes mRet.
 * A missing engine or pin pad only logs and returns, and whatever ppDispText yields is discarded,
 * so a caller cannot learn the outcome from this action. A RemoteException is logged and rethrown
 * as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PpDispTextAction extends Action {

    private static final String TAG = "PrintLineAction";
    private String text;
    /**
     * Integer forwarded to ppDispText unchanged; its meaning is defined by the service.
     */
    private int mode ;

    public PpDispTextAction(String context, int mode) {
        text = context;
        this.mode = mode;
    }

    @Override
    public void execute(String message) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(null==deviceService){
                Log.e(TAG, "engine is null");
                return;
            }
            PinPad pinpad = deviceService.getPinPad();
            if(null==pinpad){
                Log.e(TAG, "pinpad is null");
                return;
            }

            // The text is handed over as a String, with no byte conversion in this action.
            pinpad.ppDispText(text,mode);

        } catch (RemoteException ex) {
            Log.e(TAG, "ppdisptext with remote exception",ex);
            throw new CallServiceException();
        }
    }
}
