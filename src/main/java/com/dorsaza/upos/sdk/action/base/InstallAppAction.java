/*
 * Asks the device service to install the app at the stored path, passing the three constructor
 * strings through to installApp. Nothing is stored in mRet.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InstallAppAction extends Action {

    private String appPath;
    private String appVersion;
    private String packageName;
    private static final String logTag = "InstallAppAction";

    public InstallAppAction(String appPath, String appVersion, String packageName) {
        this.appPath = appPath;
        this.packageName = appVersion;
        this.appVersion = packageName;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        // With no engine the call silently does nothing. A RemoteException is logged and rethrown,
        // and the install outcome is not reported back.
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine) {
                deviceServiceEngine.installApp(appPath, packageName, appVersion);
            }
        } catch (RemoteException e) {
            Log.e(logTag, "installapp with remote exception", e);
            throw new CallServiceException();
        }
    }
}
