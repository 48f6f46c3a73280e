/*
 * Prints a list of text entries on the device service engine's multi-app printer, together with a
 * formatting Bundle. The caller's listener is wrapped in a binder stub so the service can report
 * the print result. If the engine or the printer is missing, the wrapper reports -1 locally and
 * mRet is set to -1. Otherwise mRet holds printStr's return value. A RemoteException is logged and
 * rethrown as a CallServiceException, and the listener is not called.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.multipleAppPrinter.OnMultiAppPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.MulPrintStrEntity;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

public class SetPrnTextAction extends Action{
    private static final String TAG = "SetPrnTextAction";

    /**
     * The list reference is passed to printStr as given when execute runs, so entries added or
     * removed before then are included.
     */
    private List<MulPrintStrEntity> dataList;
    private OnMultiAppPrintResultListener listener;
    private Bundle textformat;

    public SetPrnTextAction(List<MulPrintStrEntity> dataList, OnMultiAppPrintResultListener listener, Bundle textformat) {
        this.dataList = dataList;
        this.textformat = textformat;
        this.listener = listener;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            // The wrapper is created first so that both early-failure branches can report -1
            // through it.
            OnPrintListener wrapper = new  OnPrintListenerImpl(this.listener);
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
            // mRet is whatever printStr returns, and the result delivered to the listener comes
            // separately through the wrapper.
            mRet = printerDev.printStr(dataList, wrapper, textformat);
        } catch (RemoteException exception) {
            Log.e(TAG, "appendprnstr with remote exception", exception);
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
            // Skips the callback when no listener was given, so passing null is allowed.
            if(listener != null){
                this.listener.onPrintResult(code);
            }
        }
    }
}
