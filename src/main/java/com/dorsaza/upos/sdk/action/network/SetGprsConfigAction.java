/*
 * Sends mobile-data APN settings to the device service as a Bundle and keeps the service's return
 * value in mRet. execute tags the bundle with a fixed network_type and copies the APN, user name
 * and password from GprsParamsEntity. It then calls setNetworkConfig synchronously; a
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.GprsParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetGprsConfigAction extends Action {
    private static final String TAG = "SetGprsConfigAction";
    private GprsParamsEntity gprsParams;

    public SetGprsConfigAction(GprsParamsEntity params) {
        this.gprsParams = params;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            NetWorkHandler handler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle bundle = new Bundle();
            // The service tells configurations apart by this key; each of the other set-config
            // actions sends its own fixed value.
            bundle.putInt("network_type", 2);
            // Null strings from the entity are stored as null entries rather than left out.
            bundle.putString("gprs_apn", gprsParams.getApn());
            bundle.putString("gprs_username", gprsParams.getUsername());
            bundle.putString("gprs_password", gprsParams.getPassword());
            mRet = handler.setNetworkConfig(bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "setnetworkconfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
