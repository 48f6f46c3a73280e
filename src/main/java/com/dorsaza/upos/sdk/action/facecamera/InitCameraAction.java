/*
 * Initialises the face camera with the caller's Bundle through the device service and stores the
 * camera's return code as the action result. The result is -1 when the engine or FaceCamera cannot
 * be obtained.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InitCameraAction extends Action {
    private static final String TAG = "InitCameraAction";
    private Bundle params;

    public InitCameraAction(Bundle params) {
        this.params = params;
    }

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
            // params is forwarded as given, including when it is null.
            mRet = faceCamera.initCamera(params);
            Log.e(TAG, "InitCameraAction result:" + mRet);
        } catch (Exception e) {
            Log.e(TAG, "InitCameraAction with exception", e);
            throw new CallServiceException();
        }
    }
}
