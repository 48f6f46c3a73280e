/*
 * Opens the service's log recorder and leaves the recorder's return code in mRet. A missing engine
 * or recorder gives -1 instead of an exception. A RemoteException from either remote call is
 * rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.logrecorder;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OpenRecordAction extends Action {

    private static final String logTag = "OpenRecordAction";


    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceServiceEngine) {
                mRet = -1;
                Log.e(logTag, "engine is null");
                return;
            }

            // The recorder is fetched on each call, and a null one is reported as -1 just like a
            // missing engine.
            LogRecorder logRecorder = deviceServiceEngine.getLogRecorder();
            if (null == logRecorder) {
                mRet = -1;
                Log.e(logTag, "LogRecorder is null");
                return;
            }

            // The code from openRecorder is passed through unchanged and logged.
            mRet = logRecorder.openRecorder();
            Log.e(logTag, "openRecorder result:" + mRet);
        } catch (RemoteException e) {
            Log.e(logTag, "openRecorder with remote exception", e);
            throw new CallServiceException();
        }

    }
}
