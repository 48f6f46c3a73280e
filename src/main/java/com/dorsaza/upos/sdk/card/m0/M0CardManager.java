package com.dorsaza.upos.sdk.card.m0;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.ultralight.M0OperateBlockAction;
import com.dorsaza.upos.sdk.action.ultralight.M0ReadBlockAction;
import com.dorsaza.upos.sdk.action.ultralight.M0WriteBlockAction;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * M0 (Ultralight) card found by the card slot reader. Same checks as M1CardManager, without the
 * authority step: logged in, a card reader found, valid arguments; otherwise SdkException.
 */
public class M0CardManager implements SdkEntity {
    private static final String TAG = "M0CardManager";

    /**
     * Reads into the block passed in; returns the Integer result of M0ReadBlockAction.
     */
    public int readBlock(BlockEntity block) throws SdkException, CallServiceException {
        checkReady("readBlock");
        if (null == block || block.getBlkNo() < 0 || block.getBlkData() == null) {
            Log.e(TAG, "params in readBlock error");
            throw new SdkException();
        }
        Action action = new M0ReadBlockAction(block);
        action.execute(null);
        return (Integer) action.getRet();
    }

    /**
     * Writes the block's data; returns the Integer result of M0WriteBlockAction.
     */
    public int writeBlock(BlockEntity block) throws SdkException, CallServiceException {
        checkReady("writeBlock");
        if (null == block || block.getBlkNo() < 0 || block.getBlkData() == null) {
            Log.e(TAG, "params in writeBlock error");
            throw new SdkException();
        }
        Action action = new M0WriteBlockAction(block);
        action.execute(null);
        return (Integer) action.getRet();
    }

    /**
     * Runs a PLUS, SUB or BACKUP operation on a block; returns the Integer result of
     * M0OperateBlockAction.
     */
    public int operateBlock(OperateTypeEnum type, int blkNo, int len, byte[] buff)
            throws SdkException, CallServiceException {
        checkReady("operateBlock");
        if (type == null || blkNo < 0 || len < 0 || buff == null) {
            Log.e(TAG, "params in operateBlock error");
            throw new SdkException();
        }
        Action action = new M0OperateBlockAction(type, blkNo, len, buff);
        action.execute(null);
        return (Integer) action.getRet();
    }

    private static void checkReady(String method) throws SdkException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in " + TAG + " " + method);
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader in " + method);
            throw new SdkException();
        }
    }
}
