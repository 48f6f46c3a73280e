/*
 * Opens the cash box through the device service engine held by the DeviceServiceAction singleton.
 * execute looks up the engine, then its CashBoxDriver, and hands the wrapped listener to
 * openCashBox. When either lookup yields null, the driver is not called and the listener gets -1
 * directly.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OpenCashBoxAction extends Action {
    private static final String TAG = "OpenCashBoxAction";

    /**
     * May be null; every failure path checks it first, so with a null listener failures are only
     * logged.
     */
    private OnCashBoxListenerImpl listener;

    public OpenCashBoxAction(OnCashBoxListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void execute(String appId) throws CallServiceException {
        try {

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                Log.e(TAG, "engine is null");
                if (null != listener) {
                    listener.onOpenResult(-1);
                }
                return;
            }

            Log.d(TAG, "OpenCashBoxAction start");
            CashBoxDriver cashBox = deviceEngine.getCashBoxDriver();
            if (cashBox == null) {
                if (null != listener) {
                    listener.onOpenResult(-1);
                }
                Log.e(TAG, "CashBoxDriver is null");
                return;
            }
            // The outcome comes back through the listener passed here, not as a return value of
            // execute.
            cashBox.openCashBox(listener);
        } catch (RemoteException e) {
            // A RemoteException is printed and reported as -1. Nothing is rethrown.
            e.printStackTrace();
            if (null != listener) {
                try {
                    listener.onOpenResult(-1);
                } catch (RemoteException ignored) {
                    // The listener is local; it reports nothing further.
                }
            }
        }
    }

}
