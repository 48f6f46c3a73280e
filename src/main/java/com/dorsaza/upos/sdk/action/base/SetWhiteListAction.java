/*
 * Sends a list type and an array of strings to the engine's setWhiteList and keeps the engine's
 * reply in mRet.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetWhiteListAction extends Action {

	private static final String TAG = "SetWhiteListAction";
	private int listType;
	private String[] whiteList;

	public SetWhiteListAction(int listType, String[] whiteList) {
		this.listType = listType;
		// The array reference is kept, not copied, so changes the caller makes to it before
		// execute runs reach the engine.
		this.whiteList = whiteList;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		DeviceServiceEngine emv = null;
		try {
			emv = DeviceServiceAction.getInstance().getEngine();
			if (emv != null) {
				mRet = emv.setWhiteList(listType, whiteList);
			} else {
				mRet = -1;
			}
		} catch (RemoteException e) {
			Log.e(TAG, "SetWhiteListAction with remote exception", e);
			throw new CallServiceException();
		}
	}
}
