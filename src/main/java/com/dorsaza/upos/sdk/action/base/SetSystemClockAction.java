/*
 * Hands a clock string to the engine's setSystemClock. The string goes through unparsed and
 * unchecked.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetSystemClockAction extends Action {

	private static final String TAG = "SetSystemClockAction";
	private String systemClock;

	public SetSystemClockAction(String systemClock) {
		this.systemClock = systemClock;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// A missing engine skips the call without error, while a RemoteException is logged and
			// rethrown as CallServiceException.
			if (emv != null)
				emv.setSystemClock(systemClock);
		} catch (RemoteException e) {
			Log.e(TAG, "setsystemclock with remote exception", e);
			throw new CallServiceException();
		}
	}
}
