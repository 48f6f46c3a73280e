/*
 * Fetches the service's white list as a string array and leaves it in mRet, or null when no engine
 * is connected. A remote failure is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetWhiteListAction extends Action {

    private static final String logTag = "GetWhiteListAction";

    public GetWhiteListAction() {
    }

    @Override
    public void execute(String param) throws CallServiceException {
        String[] ret = null;
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            // mRet receives the array exactly as returned, which may itself be null.
            if (null != deviceServiceEngine)
                ret = deviceServiceEngine.getWhiteList();
        } catch (RemoteException e) {
            Log.e(logTag, "GetWhiteListAction with remote exception", e);
            throw new CallServiceException();
        }
        mRet = ret;
    }
}
