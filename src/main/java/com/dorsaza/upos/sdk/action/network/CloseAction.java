/*
 * Asks the bound device service to close a network of the chosen type and passes the asynchronous
 * outcome to the caller's close listener. execute first checks that DeviceServiceAction holds a
 * service engine. It then gets the engine's network handler and calls close with the type's
 * integer form and a new callback stub, keeping the handler's immediate return value in mRet. The
 * stub forwards only onCloseResult; the other callbacks just log. An unbound engine or a
 * RemoteException surfaces as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnCloseNetworkListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

public class CloseAction extends Action {
    private static final String TAG = "CloseAction";
    private NetworkTypeEnum networkType;
    private OnCloseNetworkListener listener;

    public CloseAction(NetworkTypeEnum type, OnCloseNetworkListener listener) {
        networkType = type;
        this.listener = listener;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            // Without a bound engine the getNetWorkHandler chain below could not run, so the
            // missing binding is reported as a CallServiceException instead.
            if (DeviceServiceAction.getInstance().getEngine() == null) {
                Log.e(TAG, "close with service engine not bound");
                throw new CallServiceException();
            }
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            // A new stub per call ties the service's later reply to the listener captured when
            // this action was built.
            NetworkListenerImpl listenerImpl = new NetworkListenerImpl(listener);
            mRet = handler.close(networkType.toInt(), listenerImpl);
        } catch (RemoteException e) {
            Log.e(TAG, "close with remote exception", e);
            throw new CallServiceException();
        }
    }

    /**
     * Binder stub handed to the remote handler; its methods run when the service reports back, not
     * inside execute.
     */
    private class NetworkListenerImpl extends NetWorkListener.Stub {
        private OnCloseNetworkListener listener;

        public NetworkListenerImpl(OnCloseNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOpenResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onPingResult can not return here");
        }

        @Override
        public void onPingResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onPingResult can not return here");
        }

        @Override
        public void onScanWifiResult(int rsp, Bundle bundle) throws RemoteException {
            //无法回调
            Log.e(TAG, "onScanWifiResult can not return here");
        }

        @Override
        public void onCloseResult(int rsp) throws RemoteException {
            // The only callback passed on, with the response code unchanged; listener must not be
            // null because it is called without a check.
            listener.onCloseResult(rsp);
        }
    }
}
