/*
 * Reads one MIFARE Ultralight block into a caller-supplied buffer. execute takes the card reader
 * stored in DeviceServiceAction and the engine, gets an M0CardHandler for that reader, and calls
 * readBlock with the BlockEntity's block number and data array. The return code becomes mRet, and
 * the block data goes to the array taken from the entity. A null reader, engine or handler gives
 * mRet -1 without a read. A RemoteException becomes CallServiceException.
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

public class M0ReadBlockAction extends Action {
    private static final String TAG = "ReadBlockAction";

    /**
     * Shares the BlockEntity type with the M1 actions; it is held by reference and read only when
     * execute runs.
     */
    private BlockEntity entity;

    public M0ReadBlockAction(BlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            IccCardReader icCardReader = DeviceServiceAction.getInstance().getCardReader();
            if (icCardReader == null) {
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
            M0CardHandler m0CardHandler = engine.getM0CardHandler(icCardReader);
            if (m0CardHandler == null) {
                mRet = -1;
                Log.e(TAG, "m0Handler is null");
                return;
            }
            // The handler's code is stored as returned, and the buffer's size is not checked here.
            mRet = m0CardHandler.readBlock(entity.getBlkNo(), entity.getBlkData());
        } catch (RemoteException e) {
            Log.e(TAG, "readBlock with remote exception", e);
            throw new CallServiceException();
        }
    }
}
