/*
 * Runs a block operation on a MIFARE Ultralight card through the device service. The stored
 * operation type, block number, data and length are passed to M0CardHandler.operateBlock, whose
 * result becomes mRet. The handler comes from the engine for the card reader already held by
 * DeviceServiceAction. If the reader, engine or handler is null, mRet is set to -1 and nothing is
 * sent. A RemoteException is logged and turned into CallServiceException. The operation codes come
 * from the same OperateTypeEnum the M1 action uses.
 */
package com.dorsaza.upos.sdk.action.ultralight;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M0OperateBlockAction extends  Action {
    private static final String TAG = "OperateBlockAction";
    /**
     * Converted to the integer code the service expects only inside execute, through toInt.
     */
    private OperateTypeEnum operateType;
    private int blockNo;
    /**
     * Never checked against data.length, so a 16-byte array given with len 4 is passed with length
     * 4.
     */
    private int dataLen;
    private byte[] data;

    public M0OperateBlockAction(OperateTypeEnum type , int blockNo, int len, byte[] data){
        operateType = type;
        this.blockNo = blockNo;
        this.dataLen = len;
        this.data = data;
    }

    @Override
    public void execute(String appid) throws CallServiceException {
        try {
            IccCardReader icCardReader = DeviceServiceAction.getInstance().getCardReader();
            if (icCardReader == null) {
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }
            DeviceServiceEngine  engine = DeviceServiceAction.getInstance().getEngine();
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
           // The argument order (type, block, data, length) differs from the constructor's (type,
           // block, length, data).
           mRet =  m0CardHandler.operateBlock(operateType.toInt(), blockNo, data, dataLen);
        } catch (RemoteException e) {
            Log.e(TAG,"operateBlock with remote exception",e);
            throw new CallServiceException();
        }
    }


}
