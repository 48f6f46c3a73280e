/*
 * Wraps three face camera operations behind the same guard: initialising the camera, starting
 * detection and stopping it. Each operation checks that the shared DeviceServiceAction singleton
 * exists and is in the LOGINED state, then builds the matching Action, runs it with execute(null)
 * and returns its result cast to int. Methods that take an argument return -2 for a null argument
 * before the login check, so a null argument never throws. Detection results reach the caller's
 * listener on the main thread through MainThreadDetectListener.
 */
package com.dorsaza.upos.sdk.facecamera;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.facecamera.InitCameraAction;
import com.dorsaza.upos.sdk.action.facecamera.StartFaceDetectAction;
import com.dorsaza.upos.sdk.action.facecamera.StopFaceDetectAction;
import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class FaceCameraManager implements SdkEntity{

    private static final String TAG = "FaceCameraManager";

    public int initCamera(Bundle mBundle) throws SdkException, CallServiceException {
        // 参数校验
        if (null == mBundle) {
            // 系统参数异常
            return -2;
        }
        // The empty branch is the success path. Any other state, including a missing singleton,
        // falls through to logging and an SdkException, so no Action runs unless the singleton
        // reports LOGINED.
        if (null != DeviceServiceAction.getInstance()
                && DeviceServiceAction.getInstance().getLoginState() == DeviceServiceAction.LoginState.LOGINED) {

        } else {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in isIcCardInsert");
            // The state is read only behind this check because the singleton may be null at this
            // point.
            if (null != DeviceServiceAction.getInstance()) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        Action mAction = new InitCameraAction(mBundle);
        mAction.execute(null);
        return (int) mAction.getRet();
    }

    public int startFaceDetect(OnDetectedListener mListener) throws SdkException, CallServiceException{
        // 参数校验
        if (null == mListener) {
            // 系统参数异常
            return -2;
        }
        if (null != DeviceServiceAction.getInstance()
                && DeviceServiceAction.getInstance().getLoginState() == DeviceServiceAction.LoginState.LOGINED) {

        } else {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in isIcCardInsert");
            if (null != DeviceServiceAction.getInstance()) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        // Wrapping makes the caller's onDetected run on the main looper, whichever thread the
        // detection action reports from.
        MainThreadDetectListener mThreadListener = new MainThreadDetectListener(mListener);
        Action mAction = new StartFaceDetectAction(mThreadListener);
        mAction.execute(null);
        return (int) mAction.getRet();
    }

    public int stopFaceDetect() throws SdkException, CallServiceException{
        if (null != DeviceServiceAction.getInstance()
                && DeviceServiceAction.getInstance().getLoginState() == DeviceServiceAction.LoginState.LOGINED) {

        } else {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in isIcCardInsert");
            if (null != DeviceServiceAction.getInstance()) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        Action mAction = new StopFaceDetectAction();
        mAction.execute(null);
        return (int) mAction.getRet();
    }
}
