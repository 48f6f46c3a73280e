/*
 * Powers off the industry card and clears the reader held by DeviceServiceAction, so later card
 * actions find no reader. Unlike the CPU card quit, it does not call halt first. mRet is never
 * set, and a missing reader, engine or handler is only logged.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IndustryQuitAction extends Action {
	private final String TAG = "IcQuitAction";

	public IndustryQuitAction() {
	}

	@Override
	public void execute(String parameter) throws CallServiceException {
		try {
			IccCardReader icCardReader;
			icCardReader = DeviceServiceAction.getInstance()
					.getCardReader();
			if (icCardReader == null) {
				Log.e(TAG, "icCardReader is null");
				return;
			}

			DeviceServiceEngine deviceService = DeviceServiceAction
					.getInstance().getEngine();
			if (deviceService == null) {
				Log.e(TAG, "DeviceServiceEngine is null");
				return;
			}

			IndustryCardHandler icHandler = deviceService
					.getIndustryCardHandler(icCardReader);
			if (icHandler == null) {
				Log.e(TAG, "icHandler is null");
				return;
			}

			icHandler.setPowerOff();

			// Reached only after setPowerOff returns. A RemoteException there leaves the reader
			// set.
			DeviceServiceAction.getInstance().setCardReader(null);

		} catch (RemoteException e) {
			Log.d(TAG, "ic quit with remote exception", e);
			throw new CallServiceException();
		}

	}
}
