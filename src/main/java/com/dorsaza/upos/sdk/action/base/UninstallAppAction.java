/*
 * Asks the engine to uninstall one package and report back through the given
 * OnUninstallAppListener. The result arrives through the listener, since execute never sets mRet.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;

public class UninstallAppAction extends Action {
	private static final String TAG="UninstallAppAction";
	private String packageName;
	private OnUninstallAppListener listener;

	public UninstallAppAction(String packageName, OnUninstallAppListener listener) {
		this.packageName = packageName;
		this.listener = listener;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// Without an engine the listener is still called, with -1, so a waiting caller gets an
			// answer; if the listener is also null, nothing happens.
			if(emv != null)
				emv.uninstallApp(packageName, listener);
			else if (listener != null)
				listener.onUninstallAppResult(-1);
		} catch (RemoteException e) {
			Log.e(TAG, "UninstallAppAction with remote exception",e);
			throw new CallServiceException();
		}
	}
}
