/*
 * Submits a bitmap to the device service engine's multi-app printer, together with a formatting
 * Bundle. The caller's result listener is wrapped in a binder stub so the service can report the
 * print result. When the engine or the printer is missing, that same wrapper reports -1 locally
 * and mRet is set to -1. This lets failure reach the listener even when the service is
 * unreachable. Otherwise mRet holds printImage's return value. A RemoteException skips the
 * listener and is rethrown as a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.graphics.Bitmap;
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

import java.lang.ref.WeakReference;

public class SetBitmapAction extends Action {
    private static final String TAG = "SetBitmapAction";

    private Bitmap bitmap;
    private OnMultiAppPrintResultListener listener;
    private Bundle textformat;

    public SetBitmapAction(Bitmap bitmap, OnMultiAppPrintResultListener listener, Bundle textformat) {
        // The WeakReference is dereferenced at once, so the field ends up holding an ordinary
        // strong reference to the same bitmap.
        this.bitmap = new WeakReference<Bitmap>(bitmap).get();
        this.listener = listener;
        this.textformat = textformat;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            OnPrintListener wrapper = new OnPrintListenerImpl(this.listener);
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (null == engine) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                // Calling the stub directly runs the callback on this thread without any IPC. The
                // wrapper tolerates a null listener.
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
            mRet = printerDev.printImage(bitmap, wrapper, textformat);

        } catch (RemoteException exception) {
            Log.e(TAG, "appendImage with remote exception", exception);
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
            // With no listener given, the result code is dropped and only mRet reflects it.
            if(listener != null){
                this.listener.onPrintResult(code);
            }
        }
    }
}
