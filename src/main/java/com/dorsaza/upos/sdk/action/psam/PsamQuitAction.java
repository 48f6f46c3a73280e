/*
 * Ends the session with the PSAM card in a slot. execute gets the engine, the slot's IccCardReader
 * and its CPUCardHandler, then halts the card, powers it off and clears the card reader stored in
 * DeviceServiceAction. A missing engine, reader or handler sets mRet to -1 and returns before any
 * of these steps. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PsamQuitAction extends Action {
    private final String TAG = "PsamQuitAction";

    /**
     * Chooses which reader the engine returns, through toInt.
     */
    private PsamSlotNoEnum slot;

    public PsamQuitAction(PsamSlotNoEnum slot) {
        this.slot = slot;
    }

    @Override
    public void execute(String appid) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine == null) {
                mRet = -1;
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }
            IccCardReader icCardReader = engine.getIccCardReader(slot.toInt());
            if (icCardReader == null) {
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }

            CPUCardHandler cpuCardHandler = engine.getCPUCardHandler(icCardReader);
            if (cpuCardHandler == null) {
                mRet = -1;
                Log.e(TAG, "icHandler is null");
                return;
            }
            // If halt throws, the power-off and the reader reset below are skipped, because the
            // exception leaves the try block at once.
            cpuCardHandler.halt();
            cpuCardHandler.setPowerOff();
            // Clearing the stored reader affects the M1 and M0 actions: they read it through
            // getCardReader and set mRet to -1 until a reader is stored again.
            DeviceServiceAction.getInstance().setCardReader(null);
        } catch (RemoteException e) {
            Log.e(TAG, "psam quit with remote exception", e);
            throw new CallServiceException();
        }
    }
}
