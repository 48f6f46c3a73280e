/*
 * Sets the device language through the engine, passing the enum's int form and a caller-given
 * option, and keeps the engine's reply in the inherited mRet field.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.LanguageTypeEnum;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetLanguageAction extends Action {

	private static final String TAG = "SetLanguageAction";
	private LanguageTypeEnum language;
	private int option;

	public SetLanguageAction(LanguageTypeEnum language, int option) {
		this.language = language;
		this.option = option;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			// When the engine is null, mRet is left untouched and keeps whatever value it held
			// before this call.
			if (emv != null) {
				mRet = emv.setLanguageType(language.toInt(), option);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "SetLanguageAction with remote exception", e);
			throw new CallServiceException();
		}
	}
}
