/*
 * Sends a CA public key back to the EMV handler after converting the SDK-side EmvCapkEntity into
 * the handler's EmvCapk, the reverse of the copy done in GetCapkListAction. Engine and handler are
 * fetched through the DeviceServiceAction singleton, and if either is missing execute ends with
 * only a log line. No result goes into mRet, and a RemoteException is logged and rethrown as
 * CallServiceException.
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

/**
 * 获取CAPK回调函数
 *
 * 类<code>OnSetCaPubkeyResponseAction</code>将CA公钥回传给EMV处理器。
 */
public class OnSetCaPubkeyResponseAction extends Action {

    private static final String TAG = "OnSetCAPubkeyResponseAction";

    private EmvCapkEntity capkEntity;

    public OnSetCaPubkeyResponseAction(EmvCapkEntity capkEntity) {
        this.capkEntity = capkEntity;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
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

            // A null entity is passed through as a null response, which differs from the early
            // returns above that send nothing at all.
            if(capkEntity == null){
                emvHandler.onSetCAPubkeyResponse(null);
                return;
            }

            // The same ten fields as in the reverse copy are transferred one to one; exponent and
            // modulus lengths are taken from the entity as stored, not derived from the arrays.
            EmvCapk capk = new EmvCapk();
            capk.setCA_HashAlgoIndicator(capkEntity.getCA_HashAlgoIndicator());
            capk.setCA_PKAlgoIndicator(capkEntity.getCA_PKAlgoIndicator());
            capk.setCA_PKIndex(capkEntity.getCA_PKIndex());
            capk.setCAPKExpDate(capkEntity.getCAPKExpDate());
            capk.setCAPKExponent(capkEntity.getCAPKExponent());
            capk.setCAPKModulus(capkEntity.getCAPKModulus());
            capk.setChecksumHash(capkEntity.getChecksumHash());
            capk.setLengthOfCAPKExponent(capkEntity.getLengthOfCAPKExponent());
            capk.setLengthOfCAPKModulus(capkEntity.getLengthOfCAPKModulus());
            capk.setRID(capkEntity.getRID());

            emvHandler.onSetCAPubkeyResponse(capk);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetCAPubkeyResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
