/*
 * Pushes Ethernet settings to the device service through setNetworkConfig, storing its return
 * value in mRet. The Bundle always carries a fixed network_type and the DHCP flag. Static
 * addressing fields are added only when DHCP is off. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.LanParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetLanConfigAction extends Action {
    private static final String TAG = "SetLanConfigAction";
    private LanParamsEntity lanParams;

    public SetLanConfigAction(LanParamsEntity params) {
        this.lanParams = params;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle bundle = new Bundle();
            bundle.putInt("network_type", 1);
            bundle.putBoolean("lan_isDHCP", lanParams.isDHCP());
            // With DHCP on, the address, gateway, mask and DNS keys are left out entirely, so only
            // the flag and type are sent.
            if (!lanParams.isDHCP()) {
                bundle.putString("lan_localip", lanParams.getLocalip());
                bundle.putString("lan_net_gate", lanParams.getGateway());
                bundle.putString("lan_subnetmask", lanParams.getMask());
                // Both DNS entries are copied even if null or empty; no address format check is
                // made here.
                bundle.putString("lan_DNS1", lanParams.getDns1());
                bundle.putString("lan_DNS2", lanParams.getDns2());
            }
            mRet = handler.setNetworkConfig(bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "setlanconfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
