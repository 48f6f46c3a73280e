/*
 * Exposes M1 card operations (key authentication, block read, block write and block value
 * operations) as guarded calls into action objects. Each method first requires the shared
 * DeviceServiceAction instance to exist and report LOGINED. It then requires that instance to have
 * a card reader and checks its own arguments, throwing SdkException on any failure before an
 * action is built. Only then does it create the matching action, run it with execute(null) and
 * return getRet cast to Integer. The class keeps no state between calls.
 */
package com.dorsaza.upos.sdk.card.m1;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.mifare.M1AuthorityAction;
import com.dorsaza.upos.sdk.action.mifare.M1OperateBlockAction;
import com.dorsaza.upos.sdk.action.mifare.M1ReadBlockAction;
import com.dorsaza.upos.sdk.action.mifare.M1WriteBlockAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class M1CardManager implements SdkEntity {
    private static final String TAG = "M1CardManager";

    public int authority(AuthEntity authInfo) throws SdkException,
            CallServiceException {
        // Taken together, the test throws unless the instance exists and reports LOGINED; a null
        // instance is logged as null.
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction
                        .getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance()
                    + " in " + "M1CardManager" + " authority");
            // The login state is logged only when an instance exists, so a null instance is never
            // dereferenced here.
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG,
                        "main action status is "
                                + DeviceServiceAction.getInstance()
                                        .getLoginState());
            throw new SdkException();
        }
        // A logged-in service that has no card reader still fails, and it fails before any
        // argument is inspected.
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader when auth m1 card");
            throw new SdkException();
        }

        // Only the block number and key bytes are checked: a negative block number or a null key
        // rejects the call, while keyType and serialNo pass through unchecked.
        if (null == authInfo || authInfo.getBlkNo() < 0
                || authInfo.getPwd() == null) {
            Log.e(TAG, "params in authority error");
            throw new SdkException();
        }
        // The action receives the entity object itself; execute(null) runs it, and getRet then
        // yields the result code returned to the caller.
        Action action = new M1AuthorityAction(authInfo);
        action.execute(null);
        return (Integer) action.getRet();
    }

    public int readBlock(BlockEntity block) throws SdkException,
            CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction
                        .getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance()
                    + " in " + TAG + " readBlock");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG,
                        "main action status is "
                                + DeviceServiceAction.getInstance()
                                        .getLoginState());
            throw new SdkException();
        }
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader when auth m1 card");
            throw new SdkException();
        }
        // A fresh BlockEntity already holds a 512-byte array, so this null test only rejects data
        // cleared with setBlkData(null); the array length is not compared with anything here.
        if (null == block || block.getBlkNo() < 0
                || block.getBlkData() == null) {
            Log.e(TAG, "params in readBlock error");
            throw new SdkException();
        }
        Action action = new M1ReadBlockAction(block);
        action.execute(null);
        return (Integer) action.getRet();
    }

    public int writeBlock(BlockEntity block) throws SdkException,
            CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction
                        .getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance()
                    + " in " + TAG + " writeBlock");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG,
                        "main action status is "
                                + DeviceServiceAction.getInstance()
                                        .getLoginState());
            throw new SdkException();
        }
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader when auth m1 card");
            throw new SdkException();
        }
        // These are the same checks as in readBlock, and the buffer contents are not inspected
        // before the write action runs.
        if (null == block || block.getBlkNo() < 0
                || block.getBlkData() == null) {
            Log.e(TAG, "params in writeBlock error");
            throw new SdkException();
        }
        Action action = new M1WriteBlockAction(block);
        action.execute(null);
        return (Integer) action.getRet();
    }

    public int operateBlock(OperateTypeEnum type, int blkNo, int len,
            byte[] buff) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction
                        .getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance()
                    + " in " + TAG + " operateBlock");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG,
                        "main action status is "
                                + DeviceServiceAction.getInstance()
                                        .getLoginState());
            throw new SdkException();
        }
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader when auth m1 card");
            throw new SdkException();
        }
        // A len of zero passes; only a negative block number or length, or a null buffer, fails.
        // The type is not checked, so a null type reaches the action.
        if (blkNo < 0 || len < 0 || buff == null) {
            Log.e(TAG, "params in operateBlock error");
            throw new SdkException();
        }
        // Type, block number, length and buffer go to the action unchanged, and len is not
        // compared with buff.length here.
        Action action = new M1OperateBlockAction(type, blkNo, len, buff);
        action.execute(null);
        return (Integer) action.getRet();
    }

}
