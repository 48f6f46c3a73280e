/*
 * Sends a print script string to the device service engine's multi-app printer, together with a
 * formatting Bundle. The caller's listener is wrapped in a binder stub so the service can report
 * the print result. If the engine or the printer is missing, the wrapper reports -1 locally and
 * mRet is set to -1. Otherwise mRet holds printScript's return value. A RemoteException is logged
 * and rethrown as a CallServiceException without notifying the listener.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.multipleAppPrinter.OnMultiAppPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetPrnScriptAction extends Action{
    private static final String TAG = "SetPrnScriptAction";

    private String script;
    private OnMultiAppPrintResultListener listener;
    private Bundle textformat;

    public SetPrnScriptAction(String script, OnMultiAppPrintResultListener listener, Bundle textformat) {
        this.script = script;
        this.listener = listener;
        this.textformat = textformat;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            // The wrapper is built before the checks so that the early-failure branches report -1
            // through the same callback the service would use.
            OnPrintListener wrapper = new OnPrintListenerImpl(this.listener);
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (null == engine) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                wrapper.onPrintResult(-1);
                return;
            }
            MultipleAppPrinter printerDev = engine.getMultipleAppPrinter();
            if (printerDev == null) {
                mRet = -1;
                Log.e(TAG, "printer dev is null");
                wrapper.onPrintResult(-1);
                return;
            }
            // The return value is logged at error level whatever it is, including on success.
            mRet = printerDev.printScript(script, wrapper, textformat);
            Log.e(TAG, "SetPrnScriptAction to service mRet :" + mRet);
        } catch (RemoteException exception) {
            Log.e(TAG, "SetPrnScriptAction with remote exception", exception);
            throw new CallServiceException();
        }
    }

    private class OnPrintListenerImpl extends OnPrintListener.Stub {
        private OnMultiAppPrintResultListener listener;

        public OnPrintListenerImpl(OnMultiAppPrintResultListener listener) {
            this.listener = listener;
        }
        @Override
        public void onPrintResult(int code) throws RemoteException {
            // A null listener is allowed, in which case the result code is simply dropped.
            if(listener != null){
                this.listener.onPrintResult(code);
            }
        }
    }
}
