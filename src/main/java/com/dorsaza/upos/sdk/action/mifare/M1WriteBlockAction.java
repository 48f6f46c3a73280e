/*
 * Writes one MIFARE block from a BlockEntity. execute uses the card reader stored in
 * DeviceServiceAction and the engine, gets an M1CardHandler for that reader, and calls writeBlock
 * with the entity's block number and data, storing the returned code in mRet. The guards run in
 * order reader, engine, handler, and the first null one sets mRet to -1 and stops before anything
 * is written. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M1WriteBlockAction extends Action {
    private static final String TAG = "ReadBlockAction";

    /**
     * Supplies both the target block number and the bytes to write, and is read only inside
     * execute.
     */
    private BlockEntity entity;

    public M1WriteBlockAction(BlockEntity entity) {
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
            M1CardHandler m1Handler = engine.getM1CardHandler(iccReader);
            if (m1Handler == null) {
                mRet = -1;
                Log.e(TAG, "m1Handler is null");
                return;
            }
            // The entity's data array is handed over as returned by getBlkData; its length is not
            // checked here.
            mRet = m1Handler.writeBlock(entity.getBlkNo(), entity.getBlkData());
        } catch (RemoteException e) {
            // This RemoteException is logged at debug level, whereas the read action logs at error
            // level, before the exception is rethrown.
            Log.d(TAG, "writeblock with remote exception", e);
            throw new CallServiceException();
        }
    }
}
