/*
 * Authenticates a block of a MIFARE card through the device service. execute takes the card reader
 * stored in the DeviceServiceAction singleton and its engine, gets an M1CardHandler bound to that
 * reader, and passes the AuthEntity's key type, block number, password and serial bytes to
 * authority, whose return code becomes mRet. A null reader, engine or handler sets mRet to -1 and
 * returns without calling the handler. A RemoteException is logged and rethrown as
 * CallServiceException. A card reader must already be stored in DeviceServiceAction before execute
 * runs.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M1AuthorityAction extends  Action {
    private static final String TAG = "AuthorityAction";

    /**
     * Kept by reference, and its fields are read only when execute runs, so later changes to the
     * entity before execute are used.
     */
    private AuthEntity authEntity;

    public M1AuthorityAction(AuthEntity authEntity) {
        this.authEntity = authEntity;
    }

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            // The reader is checked before the engine, so when both are missing only the reader
            // error is logged.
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

            M1CardHandler m1CardHandler = engine.getM1CardHandler(icCardReader);
            if (m1CardHandler == null) {
                mRet = -1;
                Log.e(TAG, "m1Handler is null");
                return;
            }
            // getSerialNo().getBytes() encodes the serial string with the platform default
            // charset, so the handler receives those bytes rather than the string.
            mRet = m1CardHandler.authority(authEntity.getKeyType().toInt(),
                    authEntity.getBlkNo(), authEntity.getPwd(), authEntity.getSerialNo().getBytes());
        } catch (RemoteException e) {
            Log.e(TAG,"authority with remote exception",e);
            throw new CallServiceException();
        }
    }
}
