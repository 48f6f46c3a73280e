/*
 * Ends a CPU card session by halting the card, powering it off and clearing the reader held by
 * DeviceServiceAction. No path writes to mRet. Setup failures only log and return, and a
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IcQuitAction extends Action {
       private final String TAG = "IcQuitAction";

    public IcQuitAction(){
    }

    @Override
    public void execute(String parameter) throws CallServiceException{
        try{
            IccCardReader icCardReader;
            icCardReader = DeviceServiceAction.getInstance().getCardReader();
            if(icCardReader == null){
                Log.e(TAG, "icCardReader is null");
                return;
            }

            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }

            CPUCardHandler icHandler = deviceService.getCPUCardHandler(icCardReader);
            if (icHandler == null) {
                Log.e(TAG, "CPUCardHandler is null");
                return;
            }
            // halt runs before setPowerOff. A RemoteException from either call skips the reader
            // reset below.
            icHandler.halt();
            icHandler.setPowerOff();

            // Cleared only after power-off returns, so later actions that fetch the reader get
            // null and fail early. The early returns above leave the reader in place.
            DeviceServiceAction.getInstance().setCardReader(null);

        }catch(RemoteException e){
            Log.d(TAG, "ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }
}
