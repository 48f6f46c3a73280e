/*
 * Reads KSN values from the pin pad and copies them into a map. getKSN returns a Bundle. Its
 * ICKSN, PINKSN and TKKSN entries are copied into a new HashMap, which becomes mRet. An
 * unreachable engine or pin pad, or a null Bundle, returns without setting mRet; a RemoteException
 * becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

public class GetKsnAction extends Action {
	
	private static final String logTag = "GetKSNAction";

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		PinPad pinPad;
		Bundle info = null;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				Log.e(logTag, "pinpad is null");
				return;
			}
			info = pinPad.getKSN();
			
		} catch (RemoteException e) {
			Log.e(logTag, "ReadSNAction with remote exception", e);
			throw new CallServiceException();
		}
		if(null == info){
			return;
		}
		// The map always holds exactly these three keys, with absent entries stored as "". For
		// example, a Bundle holding only PINKSN yields ICKSN and TKKSN mapped to "". Any other
		// Bundle entries are dropped.
		Map<String,String> ksn = new HashMap<String,String>();
		String temp = info.getString("ICKSN");
		temp = temp == null ? "" : temp;
		ksn.put("ICKSN", temp);
		temp = info.getString("PINKSN");
		temp = temp == null ? "" : temp;
		ksn.put("PINKSN", temp);
		temp = info.getString("TKKSN");
		temp = temp == null ? "" : temp;
		ksn.put("TKKSN", temp);
		mRet = ksn;
	}

}
