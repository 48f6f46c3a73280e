/*
 * Stops face detection on the device camera and records the camera's return code as the action
 * result, or -1 when the engine or FaceCamera cannot be obtained.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class StopFaceDetectAction extends Action {
    private static final String TAG = "StopFaceDetectAction";

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }

            FaceCamera faceCamera = engine.getFaceCamera();
            if (faceCamera == null) {
                mRet = -1;
                Log.e(TAG, "faceCamera is null");
                return;
            }
            // This does not clear the listener held by StartFaceDetectAction; that listener is
            // cleared only after it receives a result.
            mRet = faceCamera.stopFaceDetect();
            Log.e(TAG, "StopFaceDetectAction result:" + mRet);
        } catch (RemoteException e) {
            Log.e(TAG, "StopFaceDetectAction with remote exception", e);
            throw new CallServiceException();
        }
    }
}
