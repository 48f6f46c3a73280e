/*
 * Asks the bound device service to authenticate with the key given at construction. When the
 * service answers, its "AUTHDATA" string is put into a one-entry map in mRet.
 * DeviceServiceAction.initService must have run first, because its instance is dereferenced
 * without a check.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

public class AuthDeviceAction extends Action {

    private static final String logTag = "AuthDeviceAction";
    private String authKey = null;

    public AuthDeviceAction(String keyValue) {
        authKey = keyValue;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        Bundle authBundle = null;
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine) {
                authBundle = deviceServiceEngine.authDevice(authKey);
            }
        } catch (RemoteException e) {
            Log.e(logTag, "AuthDeviceAction with remote exception", e);
            throw new CallServiceException();
        }

        // With no engine or no reply bundle, the method returns without raising an error, and mRet
        // keeps whatever it held before.
        if (null == authBundle) {
            return;
        }
        Map<String, String> execptionMap = new HashMap<String, String>();
        String authData = authBundle.getString("AUTHDATA");
        // A missing AUTHDATA entry becomes an empty string, so the map never holds null for that
        // key.
        if (authData == null) {
            authData = "";
        }
        execptionMap.put("AUTHDATA", authData);
        mRet = execptionMap;
    }
}
