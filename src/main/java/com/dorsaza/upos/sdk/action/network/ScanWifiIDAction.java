/*
 * Requests a Wi-Fi scan from the device service and turns the reported access points into a list
 * of WifiSpotEntity objects for a ScanListener. execute only registers a callback stub with
 * scanWifi and stores nothing in mRet. When the service answers, onScanWifiResult reads the Bundle
 * as a map from key to string value and builds one entity per key. It then passes that list,
 * together with the response code, to the listener. The other callbacks only log. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.ScanListener;
import com.dorsaza.upos.sdk.network.WifiSpotEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScanWifiIDAction extends Action {
    private static final String TAG = "ScanWifiIDAction";
    private ScanListener listener;

    public ScanWifiIDAction(ScanListener l) {
        listener = l;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            // Needs a bound service engine; a failing remote call is converted to
            // CallServiceException below.
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl listenerImpl = new NetworkListenerImpl(listener);
            handler.scanWifi(listenerImpl);
        } catch (RemoteException e) {
            Log.e(TAG, "scanwifi with remote exception", e);
            throw new CallServiceException();
        }
    }

    private class NetworkListenerImpl extends NetWorkListener.Stub {
        private ScanListener listener;

        public NetworkListenerImpl(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOpenResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onOpenResult can not return here");
        }

        @Override
        public void onPingResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onPingResult can not return here");
        }

        @Override
        public void onScanWifiResult(int rsp, Bundle bundle) throws RemoteException {
            // Stays null when the service sends no bundle, so the listener must accept a null
            // list; an empty bundle instead gives an empty list.
            List<WifiSpotEntity> wifiSSIDList = null;
            if (bundle != null) {
                wifiSSIDList = new ArrayList<WifiSpotEntity>();

                Set<String> keys = bundle.keySet();
                WifiSpotEntity entity = null;
                // Each key becomes a BSSID and its value the SSID, in the order keySet yields
                // them. Bundle keys are unique, so a bundle with two entries gives two entities,
                // one per distinct BSSID.
                for (String key : keys) {
                    entity = new WifiSpotEntity();
                    entity.setBssid(key);
                    // getString gives null if the value stored under the key is not a String.
                    entity.setSsid(bundle.getString(key));
                    wifiSSIDList.add(entity);
                }
            }
            listener.onScanWifiResult(rsp, wifiSSIDList);
        }

        @Override
        public void onCloseResult(int rsp) throws RemoteException {
            //无法回调
            Log.e(TAG, "onCloseResult can not return here");
        }
    }
}
