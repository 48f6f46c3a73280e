/*
 * Writes one MIFARE Ultralight block from a BlockEntity. execute uses the card reader stored in
 * DeviceServiceAction and the engine, gets an M0CardHandler for that reader, and calls writeBlock
 * with the entity's block number and data, keeping the returned code in mRet. The guards run in
 * order reader, engine, handler, and the first null one sets mRet to -1 before any write. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.ultralight;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M0WriteBlockAction extends Action {
    private static final String TAG = "ReadBlockAction";

    /**
     * Provides both the block number and the bytes to write, and is read only inside execute.
     */
    private BlockEntity entity;

    public M0WriteBlockAction(BlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            IccCardReader iccReader = DeviceServiceAction.getInstance().getCardReader();
            if (iccReader == null) {
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }
            M0CardHandler m0Handler = engine.getM0CardHandler(iccReader);
            if (m0Handler == null) {
                mRet = -1;
                Log.e(TAG, "m0Handler is null");
                return;
            }
            // The data array from getBlkData is handed over without a length check here.
            mRet = m0Handler.writeBlock(entity.getBlkNo(), entity.getBlkData());
        } catch (RemoteException e) {
            // The RemoteException is logged at debug level, unlike the read action's error level,
            // before being rethrown.
            Log.d(TAG, "writeblock with remote exception", e);
            throw new CallServiceException();
        }
    }
}
