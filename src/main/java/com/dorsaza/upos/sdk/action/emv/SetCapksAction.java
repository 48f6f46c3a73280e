/*
 * Converts SDK CAPK entities into the device service's EmvCapk objects and installs them through
 * the EMV handler's setCAPKList. The engine and then its EMV handler are looked up from the shared
 * DeviceServiceAction instance. A null at either step sets the result to -1 and returns before any
 * conversion. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvCapkEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvCapk;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.ArrayList;
import java.util.List;

public class SetCapksAction extends Action {

    private final static String TAG = "SetCAPKsAction";
    private List<EmvCapkEntity> entities;

    public SetCapksAction(List<EmvCapkEntity> entities) {
        this.entities = entities;
    }

    @Override
    public void execute(String args) throws CallServiceException {

        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }

            EmvHandler emvHandler = engine.getEmvHandler();
            if (emvHandler == null) {
                mRet = -1;
                Log.e(TAG, "emvHandler is null");
                return;
            }
            List<EmvCapk> capks = new ArrayList<EmvCapk>();
            // One EmvCapk per entity, in list order. An empty list is still sent, and a null list
            // throws NullPointerException outside the RemoteException catch.
            for (EmvCapkEntity entity : this.entities) {
                EmvCapk capk = new EmvCapk();
                capk.setCA_HashAlgoIndicator(entity.getCA_HashAlgoIndicator());
                capk.setCA_PKAlgoIndicator(entity.getCA_PKAlgoIndicator());
                capk.setCA_PKIndex(entity.getCA_PKIndex());
                capk.setCAPKExpDate(entity.getCAPKExpDate());
                capk.setCAPKExponent(entity.getCAPKExponent());
                capk.setCAPKModulus(entity.getCAPKModulus());
                capk.setChecksumHash(entity.getChecksumHash());
                // Exponent and modulus lengths come from the entity rather than from the array
                // sizes, so they pass through unchecked.
                capk.setLengthOfCAPKExponent(entity.getLengthOfCAPKExponent());
                capk.setLengthOfCAPKModulus(entity.getLengthOfCAPKModulus());
                capk.setRID(entity.getRID());
                capks.add(capk);
            }

            // The handler's return code is the result for the entire list.
            mRet = emvHandler.setCAPKList(capks);
        } catch (RemoteException e) {
            Log.e(TAG, "setCAPKList with remote exception", e);
            throw new CallServiceException();
        }
    }
}
