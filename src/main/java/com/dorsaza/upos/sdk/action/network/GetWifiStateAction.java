/*
 * Reports the Wi-Fi connection state as a NetworkDetail in mRet, mapping the ConnectivityManager
 * state for TYPE_WIFI onto StateEnum. Only when that state is CONNECTED does it ask WifiManager
 * for the current connection and store the SSID as the detail. Every other state leaves the detail
 * unset. Runs synchronously without the device service engine.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkDetail;
import com.dorsaza.upos.sdk.network.StateEnum;

public class GetWifiStateAction extends Action {
    private static final String TAG = "GetWifiStateAction";
    private Context context;

    public GetWifiStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo= cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Missing Wi-Fi info is treated as UNKNOWN, which also keeps the SSID lookup below from
        // running.
        NetworkInfo.State state = netInfo == null ? NetworkInfo.State.UNKNOWN : netInfo.getState();

        NetworkDetail networkDetail = new NetworkDetail();
        StateEnum stateEnum = StateEnum.UNKNOWN;
        switch (state) {
        case CONNECTED:
            stateEnum = StateEnum.CONNECTED;
            break;
        case CONNECTING:
            stateEnum = StateEnum.CONNECTING;
            break;
        case DISCONNECTED:
            stateEnum = StateEnum.DISCONNECTED;
            break;
        case DISCONNECTING:
            stateEnum = StateEnum.DISCONNECTING;
            break;
        case SUSPENDED:
            stateEnum = StateEnum.SUSPENDED;
            break;
        default:
            // Reached for states with no StateEnum counterpart, which leave the UNKNOWN default in
            // place.
            Log.d(TAG, "state is " + state);
            break;
        }
        networkDetail.setState(stateEnum);
        if (stateEnum == StateEnum.CONNECTED) {
            WifiManager wm =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // The platform may return the SSID wrapped in double quotes or as a placeholder when
            // unknown; the value is stored exactly as returned.
            String ssid = info.getSSID();
            networkDetail.setDetail(ssid);
        }

        mRet = networkDetail;
    }
}
