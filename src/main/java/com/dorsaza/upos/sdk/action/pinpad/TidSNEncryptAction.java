/*
 * Decodes the Base64 string given at construction and sends the bytes, together with the key type,
 * to the pinpad's tidSNEncrypt call, storing the result in the inherited mRet. A missing engine or
 * pinpad returns without setting mRet, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class TidSNEncryptAction extends Action {
    private static final String TAG = "TidSNEncryptAction";
    private int keyType = -1;
    private String tidBase64 = "";

    public TidSNEncryptAction(String encrybase,int keytype){
        this.tidBase64=encrybase;
        keyType=keytype;
    }
    @Override
    public void execute(String moduleName) throws CallServiceException {
        try{
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                Log.e(TAG, "engine is null");
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                Log.e(TAG, "pinpad is null");
                return;
            }
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException. Only
            // RemoteException is caught here, so that exception reaches the caller unchanged.
            mRet = pinPad.tidSNEncrypt(Base64.decode(tidBase64, Base64.DEFAULT), keyType);

        }catch(RemoteException ex){
            Log.e(TAG, "getmac with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
