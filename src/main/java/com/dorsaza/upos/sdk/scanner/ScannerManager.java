/*
 * Front end for the scanner: each operation first checks that the DeviceServiceAction singleton
 * exists and reports the LOGINED state. If not, it logs why and throws SdkException. Otherwise it
 * builds the matching action object and executes it. startScan also wraps the caller's listener so
 * results arrive on the main thread.
 */
package com.dorsaza.upos.sdk.scanner;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.scanner.InitScannerAction;
import com.dorsaza.upos.sdk.action.scanner.StartScanAction;
import com.dorsaza.upos.sdk.action.scanner.StopScanAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Description: scanner device manager.<br>
 * Calls are only accepted while the device service is logged in.
 */

public class ScannerManager implements SdkEntity {

    public final static String TAG = "ScannerManager";

    private Context context;

    @Override
    public void initContext(Context context) {
        this.context = context;
    }

    public void initScanner(Bundle param) throws SdkException, CallServiceException {
        // A null instance fails on the first test; a non-null instance must be in LOGINED, or the
        // call is refused before any action is built.
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in ScannerManager " + "initScanner");

            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }


            throw new SdkException();
        }

        // The action takes its input from the constructor, so execute is called with null.
        InitScannerAction action = new InitScannerAction(param);
        action.execute(null);
    }

    public void startScan(int timeOut, OnScanListener listener) throws SdkException, CallServiceException{
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in ScannerManager " + "startScan");

            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }


            throw new SdkException();
        }

        // A null listener is rejected here, because the wrapper would otherwise call onScanResult
        // on null later, on the main thread.
        if (listener == null) {
            throw new SdkException();
        }
        // From here on the action holds only the wrapper, so each result reaches the caller's
        // listener through the main looper.
        listener = new MainThreadScanListener(listener);

        StartScanAction action = new StartScanAction(timeOut, listener);
        action.execute(null);
    }

    public void stopScan() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in ScannerManager " + "stopScan");

            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }


            throw new SdkException();
        }
        StopScanAction action = new StopScanAction();
        action.execute(null);
    }

}
