/*
 * Reads the device info bundle and builds a map keyed by ModuleEnum. Each value comes from the
 * bundle entry whose key is that constant's toString(). With no engine or bundle, mRet is left
 * unchanged.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceInfoAction extends Action {

    private static final String logTag = "ReadSNAction";


    @Override
    public void execute(String param) throws CallServiceException {
        Bundle bdl = null;
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine) {
                bdl = deviceServiceEngine.getDevInfo();
            }
        } catch (RemoteException e) {
            Log.e(logTag, "getdevinfo with remote exception", e);
            throw new CallServiceException();
        }

        if (null == bdl) {
            return;
        }
        Map<ModuleEnum, String> devInfo = new HashMap<ModuleEnum, String>();
        for (ModuleEnum me : ModuleEnum.values()) {
            // SDK_VER is never read from the bundle; it always maps to the fixed string on the
            // next line.
            if (me == ModuleEnum.SDK_VER) {
                devInfo.put(me, "2.0.1");
            } else if (bdl.containsKey(me.toString())) {
                devInfo.put(me, bdl.getString(me.toString()));
            }
        }
        mRet = devInfo;
    }
}
