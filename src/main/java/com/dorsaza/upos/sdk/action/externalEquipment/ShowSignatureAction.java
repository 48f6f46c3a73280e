/*
 * Opens a signature screen on external equipment and relays the outcome to a caller-supplied
 * OnSignListener. execute builds a binder stub that forwards results, looks up the device engine
 * and its ExternalEquipment, and hands the stub and the parameter Bundle to showExScreenSignature.
 * That call's return code becomes the action result. When the engine or equipment is missing, the
 * stub is called directly with -1 and no signature bytes, so the listener learns of the failure
 * too.
 */
package com.dorsaza.upos.sdk.action.externalEquipment;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.externalEquipment.OnSignListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.externalEquipment.OnSignatureListener;

public class ShowSignatureAction extends Action{

    public static final String TAG = "ShowSignatureAction";
    private OnSignListener signListener;
    private Bundle params;

    public ShowSignatureAction(Bundle params, OnSignListener listener) {
        this.signListener = listener;
        this.params = params;
    }

    @Override
    public void execute(String args) throws CallServiceException {
        try {
            // Created before the null checks so early failures go through the same forwarding path
            // as service results.
            OnSignatureListener listener = new OnSignatureListenerImpl();
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                listener.onResult(-1, null);
                return;
            }

            ExternalEquipment externalEquipment = engine.getExternalEquipment();
            if (externalEquipment == null) {
                mRet = -1;
                Log.e(TAG, "ExternalEquipment is null");
                listener.onResult(-1, null);
                return;
            }

            // Signature bytes reach the caller only through the stub's onResult, never through
            // this return code.
            mRet = externalEquipment.showExScreenSignature(params, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "ShowSignatureAction with remote exception", e);
            // Unlike the lookup failures, a RemoteException does not notify the listener. The
            // caller sees only the thrown CallServiceException and a -1 result.
            mRet = -1;
            throw new CallServiceException();
        }
    }

    // Forwards the service's signature result to the caller's listener.
    private class OnSignatureListenerImpl extends OnSignatureListener.Stub {

        @Override
        public void onResult(int retCode, byte[] signatureBytes) throws RemoteException {
            // With a null listener, the result is discarded.
            if (signListener != null) {
                signListener.onResult(retCode, signatureBytes);
            }
        }
    }
}
