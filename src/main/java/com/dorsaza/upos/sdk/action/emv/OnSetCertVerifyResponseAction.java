/*
 * Looks up the EMV handler through the DeviceServiceAction singleton's engine on each execute and
 * calls onSetCertVerifyResponse with the stored flag. If the engine or handler is missing, execute
 * logs and returns without that call, so the handler receives no answer from this run, and mRet is
 * never touched. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 用户确认证书验证结果响应函数
 *
 * 类<code>OnSetCertVerifyResponseAction</code>将用户的证书确认结果回传给EMV处理器。
 */
public class OnSetCertVerifyResponseAction extends Action {

    private static final String TAG = "OnSetCertVerifyResponseAction";

    /**
     * Forwarded unchanged; true and false are not mapped to any other value here.
     */
    private boolean verified;
    public OnSetCertVerifyResponseAction(boolean verified) {
        this.verified = verified;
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

            emvHandler.onSetCertVerifyResponse(verified);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetCertVerifyResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
