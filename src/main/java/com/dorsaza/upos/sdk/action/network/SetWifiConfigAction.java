/*
 * Sends Wi-Fi connection settings to the device service as a Bundle via setNetworkConfig and
 * stores the returned value in mRet. Besides the fixed network_type, every call writes the SSID,
 * password, hidden flag and static IP fields from WifiParamsEntity. The auth type is included only
 * when it is set. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.WifiParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetWifiConfigAction extends Action {
    private static final String TAG = "SetWifiConfigAction";
    private WifiParamsEntity wifiParams;

    public SetWifiConfigAction(WifiParamsEntity params) {
        this.wifiParams = params;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle bundle = new Bundle();
            bundle.putInt("network_type", 3);
            // When no auth type is set, the wifi_authtype key is omitted instead of a number being
            // written.
            if (wifiParams.getAuthType() != null) {
                bundle.putInt("wifi_authtype", wifiParams.getAuthType().toInt());
            }
            bundle.putString("wifi_ssid", wifiParams.getSsid());
            bundle.putString("wifi_password", wifiParams.getPassword());
            bundle.putBoolean("wifi_ishidden", wifiParams.isHidden());

            // Unlike the LAN action there is no DHCP switch here: the static fields are written on
            // every call, as null entries when the entity holds none.
            bundle.putString("wifi_local_ip", wifiParams.getWifiLocalIP());
            bundle.putString("wifi_gate", wifiParams.getWifiGate());
            // The prefix length is sent as a string, as getPrefixLength returns it, not as an int.
            bundle.putString("wifi_gate_length", wifiParams.getPrefixLength());
            bundle.putString("wifi_dns1", wifiParams.getWifiDNS1());
            bundle.putString("wifi_dns2", wifiParams.getWifiDNS2());
            mRet = handler.setNetworkConfig(bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "setwificonfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
