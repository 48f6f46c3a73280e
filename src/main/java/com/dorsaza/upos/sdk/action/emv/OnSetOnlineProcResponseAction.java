/*
 * Packs the online authorisation result into a Bundle and passes it, with a separate integer
 * response code, to the EMV handler's onSetOnlineProcResponse. Engine and handler come from the
 * DeviceServiceAction singleton, and a missing one ends execute after a log line. mRet is never
 * set, and remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 联机回调函数
 * 类<code>OnSetOnlineProcResponseAction</code>将联机响应信息回传给EMV处理器。
 */
public class OnSetOnlineProcResponseAction extends Action {

    private static final String TAG = "OnSetOnlineProcResponseAction";

    private int responseCode;
    /**
     * Must be non-null, since execute reads its getters without a check once a handler is found.
     */
    private EmvOnlineResultEntity onlineResult;

    public OnSetOnlineProcResponseAction(int responseCode, EmvOnlineResultEntity onlineResult) {
        this.responseCode = responseCode;
        this.onlineResult = onlineResult;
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

            Bundle outOnlineResult = new Bundle();
            // authCode and recvField55 are put only when non-null, so the handler sees the key
            // absent rather than mapped to null.
            if(onlineResult.getAuthCode() != null){
                outOnlineResult.putString("authCode", onlineResult.getAuthCode());
            }
            // rejCode is put unconditionally, so a null reject code is stored as a present key
            // with a null value.
            outOnlineResult.putString("rejCode", onlineResult.getRejCode());
            if(onlineResult.getRecvField55() != null){
                outOnlineResult.putByteArray("recvField55", onlineResult.getRecvField55());
            }

            emvHandler.onSetOnlineProcResponse(responseCode, outOnlineResult);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetOnlineProcResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
