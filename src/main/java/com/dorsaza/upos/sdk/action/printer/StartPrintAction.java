/*
 * Starts printing and reports the outcome through the caller's OnPrintResultListener. execute
 * wraps that listener in OnPrintListenerImpl, a binder stub the printer service can call, and
 * passes the wrapper to startPrint. The result code then arrives through onPrintResult. If the
 * engine or printer is missing, the same wrapper is called at once with -1, so failures and real
 * results reach the caller on one callback. The inherited mRet is not used.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class StartPrintAction extends Action {

    private static final String TAG = "StartPrintAction";
    private OnPrintResultListener resultListener;

    public StartPrintAction(OnPrintResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void execute(String message) throws CallServiceException {
        try {
            // The wrapper is created before the lookups so that the failure branches can report -1
            // through it. Those failure reports run synchronously on the calling thread.
            OnPrintListener mListener = new OnPrintListenerImpl(resultListener);

            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceService) {
                mListener.onPrintResult(-1);
                Log.e(TAG, "engine is null ");
                return;
            }
            Printer printer = deviceService.getPrinter();
            if (null == printer) {
                mListener.onPrintResult(-1);
                Log.e(TAG, "Printer driver is null");
                return;
            }

            printer.startPrint(mListener);
        } catch (RemoteException ex) {
            Log.e(TAG, "startprint with remote exception", ex);
            throw new CallServiceException();
        }
    }

    /**
     * Adapts the SDK listener to the AIDL OnPrintListener interface. Because it is a non-static
     * inner class, it also keeps the enclosing action reachable for as long as the wrapper is
     * referenced.
     */
    private class OnPrintListenerImpl extends OnPrintListener.Stub {

        private OnPrintResultListener resultListener;

        public OnPrintListenerImpl(OnPrintResultListener listener) {
            this.resultListener = listener;
        }

        @Override
        public void onPrintResult(int i) throws RemoteException {
            // A null caller listener is allowed: the result code is then dropped instead of
            // throwing a NullPointerException.
            if (resultListener != null) {
                resultListener.onPrintResult(i);
            }
        }
    }
}
