/*
 * Reports in mRet whether a card is present in the card reader currently held by
 * DeviceServiceAction, such as the one stored by ReadIccCardAction's search callback. A missing
 * reader yields false, and a remote failure becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class CheckIcCardInsertAction extends Action {
	private static final String logTag="CheckIcCardInsertAction";
	
	@Override
	public void execute(String key) throws CallServiceException {
		try {
			IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
			if (reader != null) {				
				mRet=reader.isCardExists();
			}else {
				mRet=false;
				Log.e(logTag, "iccardexists Reader is null");
				return;
			}
		} catch (RemoteException e) {
			Log.e(logTag, "iccardexists with remote exception",e);
			throw new CallServiceException();
		}
	}
}
