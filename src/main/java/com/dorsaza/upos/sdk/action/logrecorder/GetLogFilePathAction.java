/*
 * Asks the service's log recorder for its log file path and leaves it in mRet. A missing engine or
 * recorder yields an empty string rather than -1, because the result here is a path. A
 * RemoteException from either remote call becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.logrecorder;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetLogFilePathAction extends Action {

    private static final String logTag = "GetLogFilePathAction";


    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceServiceEngine) {
                mRet = "";
                Log.e(logTag, "engine is null");
                return;
            }

            // The recorder is fetched on each call, and a null one is handled the same way as a
            // missing engine.
            LogRecorder logRecorder = deviceServiceEngine.getLogRecorder();
            if (null == logRecorder) {
                mRet = "";
                Log.e(logTag, "LogRecorder is null");
                return;
            }

            // The path is stored and logged exactly as returned, so it may still be null if the
            // recorder gives none.
            mRet = logRecorder.getLogFilePath();
            Log.e(logTag, "GetLogFilePath path:" + mRet);
        } catch (RemoteException e) {
            Log.e(logTag, "GetLogFilePath with remote exception", e);
            throw new CallServiceException();
        }

    }
}
