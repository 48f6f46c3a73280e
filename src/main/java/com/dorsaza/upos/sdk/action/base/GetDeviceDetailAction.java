/*
 * Fetches the device detail bundle from the service engine and copies every entry into a
 * JSONObject left in mRet. With no engine or no bundle, mRet is left untouched and no error is
 * raised.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class GetDeviceDetailAction extends Action {

    private static final String logTag = "GetDeviceDetailAction";


    @Override
    public void execute(String param) throws CallServiceException {
        Bundle bundle = null;
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine) {
                bundle = deviceServiceEngine.getDevDetail();
            }
        } catch (RemoteException e) {
            Log.e(logTag, "getDeviceDetail with remote exception", e);
            throw new CallServiceException();
        }

        if (null == bundle) {
            return;
        }

        JSONObject devDetail = new JSONObject();
        Set<String> set = bundle.keySet();
        for (String key : set) {
            try {
                // Every value must be a String or null. JSONObject.put with a null value removes
                // the key instead of storing it, and a JSONException for one key only skips that
                // key.
                devDetail.put(key, (String) bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        mRet = devDetail;
    }
}
