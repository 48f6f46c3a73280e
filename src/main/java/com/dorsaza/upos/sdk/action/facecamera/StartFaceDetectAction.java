/*
 * Starts face detection on the device camera and routes detection results to a
 * MainThreadDetectListener. execute creates a binder stub, passes it to startFaceDetect, and
 * stores the returned code as the action result. If the engine or camera is missing, the stub is
 * invoked directly with a null Bundle, so the listener receives a null result alongside the -1
 * code.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.facecamera.MainThreadDetectListener;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class StartFaceDetectAction extends Action {
    private static final String TAG = "StartFaceDetectAction";
    private MainThreadDetectListener callback;
    /**
     * Held by the action after execute returns; each execute call replaces it with a new stub.
     */
    private OnDetectedListenWrapper wrapper;

    public StartFaceDetectAction(MainThreadDetectListener listener) {
        this.callback = listener;
    }

    @Override
    public void execute(String s) throws CallServiceException {
        try {
            // Every wrapper shares the one callback field. Once any wrapper delivers a result,
            // later wrappers from this action deliver nothing.
            wrapper = new OnDetectedListenWrapper();
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                wrapper.onDetected(null);
                return;
            }

            FaceCamera faceCamera = engine.getFaceCamera();
            if (faceCamera == null) {
                mRet = -1;
                Log.e(TAG, "faceCamera is null");
                wrapper.onDetected(null);
                return;
            }
            mRet = faceCamera.startFaceDetect(wrapper);
            Log.e(TAG, "StartFaceDetectAction result:" + mRet);
        } catch (Exception e) {
            // Catches every exception, including one thrown by the listener during the null-engine
            // or null-camera path, and converts it to CallServiceException.
            Log.e(TAG, "StartFaceDetectAction with exception", e);
            throw new CallServiceException();
        }
    }


    // Delivers only the first detection result, then drops the callback.
    private class OnDetectedListenWrapper extends OnDetectedListener.Stub {

        @Override
        public void onDetected(Bundle bundle) throws RemoteException {
            if (callback != null) {
                callback.onDetected(bundle);
                // Clearing the field makes delivery one-shot for the whole action, so further
                // onDetected calls are ignored.
                callback = null;
            }
        }
    }
}
