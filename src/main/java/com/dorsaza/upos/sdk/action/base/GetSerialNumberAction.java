/*
 * Reads the device serial number from the "sn" entry of the device info bundle and leaves it in
 * mRet, or null when no engine is connected.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetSerialNumberAction extends Action {

    private static final String logTag = "ReadSNAction";


    @Override
    public void execute(String param) throws CallServiceException {
        String ret = null;
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine) {
                Bundle bdl = deviceServiceEngine.getDevInfo();
                // The info bundle must be non-null and "sn" must hold a String. Otherwise this
                // line throws an unchecked exception, which is not covered by the RemoteException
                // handler.
                ret = (String) bdl.get("sn");
            }
        } catch (RemoteException e) {
            Log.e(logTag, "getdevinfo with remote exception", e);
            throw new CallServiceException();
        }

        mRet = ret;
    }
}
