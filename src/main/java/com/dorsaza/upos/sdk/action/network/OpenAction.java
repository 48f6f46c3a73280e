/*
 * Asks the device service to open a network of the given type and forwards the asynchronous
 * outcome to an OnOpenNetworkListener. execute gets the network handler from the engine held by
 * DeviceServiceAction. It then calls open with the type's integer form and a new callback stub,
 * keeping the handler's immediate return value in mRet. Only onOpenResult reaches the caller; the
 * ping, scan and close callbacks are logged and dropped. A RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnOpenNetworkListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

public class OpenAction extends Action {
    private static final String TAG = "OpenAction";
    private NetworkTypeEnum networkType;
    private OnOpenNetworkListener listener;

    public OpenAction(NetworkTypeEnum type, OnOpenNetworkListener listener) {
        networkType = type;
        this.listener = listener;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            // Requires an already bound service, because the engine from DeviceServiceAction is
            // used directly here.
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl listenerImpl = new NetworkListenerImpl(listener);
            mRet = handler.open(networkType.toInt(), listenerImpl);
        } catch (RemoteException e) {
            Log.e(TAG, "network open with remote exception", e);
            throw new CallServiceException();
        }
    }

    /**
     * Binder stub registered through open; the service calls it later, on a binder thread rather
     * than the thread that ran execute.
     */
    private class NetworkListenerImpl extends NetWorkListener.Stub {
        private OnOpenNetworkListener listener;

        public NetworkListenerImpl(OnOpenNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOpenResult(int rsp) throws RemoteException {
            // Passes the response code through unchanged; listener must not be null.
            listener.onOpenResult(rsp);
        }

        @Override
        public void onPingResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onPingResult can not return here");
        }

        @Override
        public void onScanWifiResult(int rsp, Bundle b) throws RemoteException {
            //无法回调
            Log.e(TAG, "onScanWifiResult can not return here");
        }

        @Override
        public void onCloseResult(int rsp) throws RemoteException {
            Log.e(TAG, "onCloseResult can not return here");
        }
    }
}
