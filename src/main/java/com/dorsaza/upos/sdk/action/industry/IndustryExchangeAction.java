/*
 * Sends one command to an industry card and writes the response back into the caller's
 * IndustryCardApdu. The fields are copied into an IndustryCardCmd and passed to the handler found
 * through the shared reader and engine. The handler's integer result becomes mRet. Setup failures
 * give -1, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IndustryExchangeAction extends Action {
	private final String TAG = "IndustryExchangeAction";

	/**
	 * Serves as both input and output. Its fields are overwritten only under the condition tested
	 * after the exchange.
	 */
	private IndustryCardApdu apdu;

	public IndustryExchangeAction(IndustryCardApdu apdu) {
		this.apdu = apdu;
	}

	@Override
	public void execute(String parameter) throws CallServiceException {

		try {
			IccCardReader icCardReader;
			icCardReader = DeviceServiceAction.getInstance()
					.getCardReader();
			if (icCardReader == null) {
				// -1 signals that no exchange took place. Results from the handler itself are
				// stored as returned.
				mRet = -1;
				Log.e(TAG, "icCardReader is null");
				return;
			}

			DeviceServiceEngine deviceService = DeviceServiceAction
					.getInstance().getEngine();
			if (deviceService == null) {
				mRet = -1;
				Log.e(TAG, "DeviceServiceEngine is null");
				return;
			}

			IndustryCardHandler icHandler = deviceService
					.getIndustryCardHandler(icCardReader);
			if (icHandler == null) {
				mRet = -1;
				Log.e(TAG, "icHandler is null");
				return;
			}

			// The caller's Swa and Swb are sent along with the command fields.
			IndustryCardCmd cmd = new IndustryCardCmd();
			cmd.setCla(apdu.getCla());
			cmd.setDataIn(apdu.getDataIn());
			cmd.setDataOut(apdu.getDataOut());
			cmd.setDataOutLen(apdu.getDataOutLen());
			cmd.setIns(apdu.getIns());
			cmd.setLc(apdu.getLc());
			cmd.setLe(apdu.getLe());
			cmd.setP1(apdu.getP1());
			cmd.setP2(apdu.getP2());
			cmd.setSwa(apdu.getSwa());
			cmd.setSwb(apdu.getSwb());
			// mRet is set before the write-back decision, so it holds the handler result whether
			// or not apdu is updated.
			mRet = icHandler.exchangeIndustryCardCmd(cmd);

			// The response is written back when the handler returns 0, or otherwise only when either
			// status byte is nonzero. For example, a result of 5 with Swa 0 and Swb 0 leaves
			// apdu untouched.
			if ((int)mRet == 0 || (cmd.getSwa() != 0 || cmd.getSwb() != 0)) {
				// Every field is written back, so the caller sees the handler's values even for
				// command fields it sent.
				apdu.setCla(cmd.getCla());
				apdu.setDataIn(cmd.getDataIn());
				apdu.setDataOut(cmd.getDataOut());
				apdu.setDataOutLen(cmd.getDataOutLen());
				apdu.setIns(cmd.getIns());
				apdu.setLc(cmd.getLc());
				apdu.setLe(cmd.getLe());
				apdu.setP1(cmd.getP1());
				apdu.setP2(cmd.getP2());
				apdu.setSwa(cmd.getSwa());
				apdu.setSwb(cmd.getSwb());
			}

		} catch (RemoteException e) {
			Log.d(TAG, "exchangeapducmd with remote exception", e);
			throw new CallServiceException();
		}
	}
}
