/*
 * Powers on and activates the PSAM card in a chosen slot, and optionally copies the power-on
 * response into a caller's array. execute gets the engine from DeviceServiceAction, asks it for
 * the slot's IccCardReader and that reader's CPUCardHandler, then calls setPowerOn followed by
 * active. mRet is a boolean here: false when the engine, reader or handler is missing or power-on
 * fails, otherwise the result of active. The reader is looked up by slot from the engine, not
 * taken from the card reader stored in DeviceServiceAction.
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

public class PsamCardInitAction extends Action {
    private static final String TAG = "PsamCardInitAction";
    private PsamSlotNoEnum slot;
    /**
     * Caller-owned output array, filled in place, so its length decides how many response bytes
     * the caller receives.
     */
    private byte[] atr;

    public PsamCardInitAction(PsamSlotNoEnum slot, byte[] atr) {
        this.atr = atr;
        this.slot = slot;
    }

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = false;
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }
            IccCardReader icReader = engine.getIccCardReader(slot.toInt());
            if (icReader == null) {
                mRet = false;
                Log.e(TAG, "icCardReader is null");
                return;
            }
            CPUCardHandler icHandler = engine.getCPUCardHandler(icReader);
            if (icHandler == null) {
                mRet = false;
                Log.e(TAG, "icHandler is null");
                return;
            }
            // Fixed 256-byte buffer for the power-on response, which also caps how much can be
            // copied into atr.
            byte[] result = new byte[256];
            if (!icHandler.setPowerOn(result)) {
                mRet = false;
                return;
            }
            // active runs whenever power-on succeeds, whether or not atr can take the response.
            boolean activeFlag = icHandler.active();
            // A null atr or one shorter than 4 bytes gets no copy. Otherwise the smaller length is
            // copied: a 32-byte atr receives result bytes 0 to 31, and a 300-byte atr receives all
            // 256 and keeps its own bytes 256 to 299.
            if (atr != null && atr.length >= 4) {
                System.arraycopy(result, 0, atr, 0, result.length > atr.length ? atr.length : result.length);
                mRet = activeFlag;
                return;
            }
            mRet = activeFlag;
        } catch (RemoteException e) {
            Log.d(TAG, "psam init with remote exception", e);
            throw new CallServiceException();
        }
    }
}
