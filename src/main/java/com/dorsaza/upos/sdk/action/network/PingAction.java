/*
 * Starts a ping of a host through the device service's network handler, with the result delivered
 * only through OnPingListener. execute wraps the listener in a callback stub and calls ping with
 * the host and count. Unlike open and close, the handler's return value is not stored, so mRet is
 * never written here. The stub forwards onPingResult and logs the other callbacks. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.OnPingListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

/**
 * PingAction.execute()接口：ping之后结果通知外部是异步的，一定是通过回调返回结果；<br/>
 * getActionResult()接口：使用无效；<br/>
 */
public class PingAction extends Action {
    private static final String TAG = "PingAction";
    private String host;
    /**
     * Number of echo requests, passed to the handler as given; no range check is made here.
     */
    private int count;
    private OnPingListener listener;

    public PingAction(String host, int count, OnPingListener listener) {
        this.host = host;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            // Requires a bound service, since the engine from DeviceServiceAction is used
            // directly.
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl listenerImpl = new NetworkListenerImpl(listener);
            // Returns once the request is handed over; the response code arrives later through
            // onPingResult.
            handler.ping(host, count, listenerImpl);
        } catch (RemoteException e) {
            Log.e(TAG, "ping with remote exception", e);
            throw new CallServiceException();
        }
    }

    private class NetworkListenerImpl extends NetWorkListener.Stub {
        private OnPingListener listener;

        public NetworkListenerImpl(OnPingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOpenResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onOpenResult can not return here");
        }

        @Override
        public void onPingResult(int rsp) throws RemoteException {
            // Response code relayed unchanged; the meaning of its values is defined by the
            // service.
            listener.onPingResult(rsp);
        }

        @Override
        public void onScanWifiResult(int rsp, Bundle b) throws RemoteException {
            //无法回调
            Log.e(TAG, "onScanWifiResult can not return here");
        }

        @Override
        public void onCloseResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onCloseResult can not return here");
        }
    }
}
