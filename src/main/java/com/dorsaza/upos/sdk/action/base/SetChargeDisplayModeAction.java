/*
 * Pushes one boolean charge-display setting to the device service engine held by the
 * DeviceServiceAction singleton. The value is fixed at construction and sent on each execute call.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetChargeDisplayModeAction extends Action {

	private static final String TAG = "SetChargeDisplayModeAction";
	private boolean chargeDisplayMode = false;

	public SetChargeDisplayModeAction(boolean displaymode) {
		chargeDisplayMode = displaymode;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// With no engine available the call is skipped silently, and nothing signals the
			// caller.
			if (emv != null)
				emv.setChargeDisplayMode(chargeDisplayMode);
		} catch (RemoteException e) {
			// The new CallServiceException is built without a cause, so this log entry is the only
			// record of the remote failure.
			Log.e(TAG, "SetChargeDisplayMode with remote exception", e);
			throw new CallServiceException();
		}
	}
}
