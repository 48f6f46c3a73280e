/*
 * Calls closeWifiStaProbeInfo on the caller-supplied WiFiProbeService, passing the caller's
 * OnSwitchListener through unchanged. A RemoteException is printed and logged only: execute
 * neither rethrows it nor calls the listener, so the caller is not told of that failure.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class CloseWifiStaProbeInfoAction extends Action {
    private static final String TAG = "CloseWifiStaProbeInfoAction";

    private OnSwitchListener listener;
    /**
     * Taken from the constructor rather than from DeviceServiceAction, and must be non-null before
     * execute runs.
     */
    private WiFiProbeService service;

    public CloseWifiStaProbeInfoAction(OnSwitchListener listener, WiFiProbeService service){
        this.listener = listener;
        this.service = service;
    }

    @Override
    public void execute(String appId) throws CallServiceException {

        try {
            Log.d(TAG, "开始调用服务层closeWifiStaProbeInfo接口");
            service.closeWifiStaProbeInfo(listener);


        } catch (RemoteException e)
        {
            e.printStackTrace();
            Log.d(TAG, "调用服务层closeWifiStaProbeInfo接口失败");
        }


    }
}
