/*
 * Sends a yes-or-no card number confirmation, fixed at construction, to the EMV handler of the
 * shared device service engine through onSetConfirmCardNoResponse. Nothing is stored in mRet. A
 * missing engine or handler only logs and returns, so the answer is not delivered. A remote
 * failure is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OnConfirmCardNoResponseAction extends Action {

    private static final String TAG = "OnConfirmCardNoResponseAction";

    /**
     * Passed unchanged to the handler; no inversion or mapping happens here.
     */
    private boolean confirmed;
    public OnConfirmCardNoResponseAction(boolean confirmed) {
        this.confirmed = confirmed;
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

            emvHandler.onSetConfirmCardNoResponse(confirmed);

        } catch (RemoteException e) {
            Log.e(TAG, "onsetconfirmcardnoresponse with remote exception", e);
            throw new CallServiceException();
        }
    }

}
