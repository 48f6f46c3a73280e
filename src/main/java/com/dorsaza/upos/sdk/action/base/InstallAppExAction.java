/*
 * Starts an install on the device service with caller-supplied extras and reports the result
 * through a binder wrapper around the caller's OnInstallAppListenerImpl. Without an engine, the
 * listener gets -1 and a null bundle at once. A RemoteException also reports -1 before being
 * rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnInstallAppListenerImpl;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnInstallAppListener;

public class InstallAppExAction extends Action {

    private OnInstallAppListenerImpl listener;
    private android.os.Bundle extras;
    private static final String logTag = "InstallAppExAction";

    public InstallAppExAction(android.os.Bundle extras, OnInstallAppListenerImpl listener) {
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // A new wrapper is made on each execute, so each install request gets its own binder
            // callback object.
            OnInstallAppListenerWrapper onInstallAppListenerWrapper = new OnInstallAppListenerWrapper(this.listener);
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();

            if (null != deviceServiceEngine)
                deviceServiceEngine.installAppEx(extras, onInstallAppListenerWrapper);
            else
                onInstallAppListenerWrapper.onInstallAppResult( -1, null);
        } catch (RemoteException e) {
            Log.e(logTag, "installapp with remote exception", e);

            // The listener is notified directly rather than through the wrapper, so a failed
            // remote call still yields a -1 result for the caller.
            if (null != listener) {
                listener.onInstallAppResult( -1, null);
            }
            throw new CallServiceException();
        }
    }

    /**
     * Binder stub passed to the service. It forwards the code and bundle unchanged and ignores
     * results when no listener was given.
     */
    private class OnInstallAppListenerWrapper extends OnInstallAppListener.Stub {
        private OnInstallAppListenerImpl listener;

        public OnInstallAppListenerWrapper(OnInstallAppListenerImpl listener) {
            this.listener = listener;
        }

        @Override
        public void onInstallAppResult(int retCode, Bundle bundle) throws RemoteException {
            if (null != listener) {
                listener.onInstallAppResult( retCode, bundle);
            }
        }
    }
}
