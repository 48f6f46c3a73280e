/*
 * Switches one LED on or off: execute gets the engine, asks it for an LEDDriver, and passes the
 * light mode's int form with the on flag.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.LightModeEnum;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetLedAction extends Action {

	private static final String TAG = "SetLedAction";
	private LightModeEnum lightMode;
	private boolean on;

	public SetLedAction(LightModeEnum lightMode, boolean on) {
		this.lightMode = lightMode;
		this.on = on;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// Both lookups can return null, and either gap ends the call quietly without setting
			// mRet or logging.
			if (emv != null) {
				LEDDriver retEmv = emv.getLEDDriver();
				if (retEmv != null)
					retEmv.setLed(lightMode.toInt(), on);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "setled with remote exception", e);
			throw new CallServiceException();
		}
	}
}
