/*
 * Asks the industry card handler for the type of the card in the shared reader and stores the
 * returned string in the inherited mRet. An empty string stands for a missing reader, engine or
 * handler, so callers cannot tell these cases from a handler that returns an empty string. A
 * RemoteException becomes CallServiceException.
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

public class IndustryGetCardTypeAction extends Action {
	private final String TAG = "IndustryGetCardTypeAction";

	public IndustryGetCardTypeAction() {
	}

	@Override
	public void execute(String parameter) throws CallServiceException {

		try {
			IccCardReader icCardReader;
			icCardReader = DeviceServiceAction.getInstance()
					.getCardReader();
			if (icCardReader == null) {
				// Here mRet holds a String, unlike the boolean and int results of the other card
				// actions.
				mRet = "";
				Log.e(TAG, "icCardReader is null");
				return;
			}

			DeviceServiceEngine deviceService = DeviceServiceAction
					.getInstance().getEngine();
			if (deviceService == null) {
				mRet = "";
				Log.e(TAG, "DeviceServiceEngine is null");
				return;
			}

			IndustryCardHandler icHandler = deviceService
					.getIndustryCardHandler(icCardReader);
			if (icHandler == null) {
				mRet = "";
				Log.e(TAG, "icHandler is null");
				return;
			}
			// The value from getCardType is stored as returned.
			mRet = icHandler.getCardType();
		} catch (RemoteException e) {
			Log.d(TAG, "ic quit with remote exception", e);
			throw new CallServiceException();
		}
	}
}
