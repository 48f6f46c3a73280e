/*
 * Sends an IMEStatus, converted to its int form by toInt, to the device service engine when
 * execute runs.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.IMEStatus;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetIMEStatusAction extends Action {

	private static final String TAG = "SetIMEStatusAction";
	private IMEStatus imeStatus;

	/**
	 * The status is not checked here, so a null status makes execute throw NullPointerException at
	 * toInt, but only once an engine is present.
	 */
	public SetIMEStatusAction(IMEStatus status) {
		imeStatus = status;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// No engine means no call and no error.
			if (emv != null)
				emv.setIMEStatus(imeStatus.toInt());
		} catch (RemoteException e) {
			Log.e(TAG, "setimestatus with remote exception", e);
			throw new CallServiceException();
		}
	}
}
