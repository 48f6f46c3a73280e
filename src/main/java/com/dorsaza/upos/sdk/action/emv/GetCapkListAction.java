/*
 * Reads the CA public key list from the EMV handler of the shared device service engine and copies
 * each entry into an SDK-side EmvCapkEntity, leaving the resulting list in mRet. The engine is
 * fetched from the DeviceServiceAction singleton on every call, so it reflects whatever engine
 * that singleton holds at that moment. A missing engine, a missing handler or a null list leaves
 * mRet null, and a remote failure is logged and rethrown as CallServiceException.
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

public class GetCapkListAction extends Action {

    private static final String TAG = "GetCAPKsAction";

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            // Cleared first so that any early return below reports null instead of the result of
            // an earlier run of this action.
            mRet = null;
            DeviceServiceEngine mDeviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (mDeviceServiceEngine == null) {
                Log.e(TAG, "engine is null");
                return;
            }
            EmvHandler emvHandler = mDeviceServiceEngine.getEmvHandler();

            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                return;
            }

            List<EmvCapk> capkList = emvHandler.getCapkList();

            if(capkList != null){
                // The copy list reaches mRet only after every entry has converted, so a failure
                // partway through leaves mRet null; an empty source list yields an empty list, not
                // null.
                List<EmvCapkEntity> tmpList = new ArrayList<EmvCapkEntity>();

                for(EmvCapk temp : capkList){
                    EmvCapkEntity capkEntity = new EmvCapkEntity();
                    capkEntity.setCA_HashAlgoIndicator(temp.getCA_HashAlgoIndicator());
                    capkEntity.setCA_PKAlgoIndicator(temp.getCA_PKAlgoIndicator());
                    capkEntity.setCA_PKIndex(temp.getCA_PKIndex());
                    capkEntity.setCAPKExpDate(temp.getCAPKExpDate());
                    capkEntity.setCAPKExponent(temp.getCAPKExponent());
                    capkEntity.setCAPKModulus(temp.getCAPKModulus());
                    capkEntity.setChecksumHash(temp.getChecksumHash());
                    capkEntity.setLengthOfCAPKExponent(temp.getLengthOfCAPKExponent());
                    capkEntity.setLengthOfCAPKModulus(temp.getLengthOfCAPKModulus());
                    capkEntity.setRID(temp.getRID());
                    tmpList.add(capkEntity);
                }
                mRet = tmpList;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getcapklist with remote exception", e);
            throw new CallServiceException();
        }
    }
}
