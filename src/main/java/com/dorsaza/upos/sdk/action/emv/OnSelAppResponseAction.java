/*
 * Forwards an integer selection response, fixed at construction, to the EMV handler obtained from
 * the DeviceServiceAction singleton's engine. No result is stored in mRet. A missing engine or
 * handler ends execute after a log line without reaching the handler, while a RemoteException is
 * logged and turned into CallServiceException.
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
 * 应用选择回调函数
 *
 * 类<code>OnSelAppResponseAction</code>将应用选择结果回传给EMV处理器。
 */
public class OnSelAppResponseAction extends Action {

    private static final String TAG = "OnSelAppResponsesAction";

    /**
     * Sent as is; the meaning of each value is left to the handler, and no range check is done
     * here.
     */
    private int response;

    public OnSelAppResponseAction(int response) {
        this.response = response;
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

            emvHandler.onSetSelAppResponse(response);
        } catch (RemoteException e) {
            Log.e(TAG, "onsetselappresponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
