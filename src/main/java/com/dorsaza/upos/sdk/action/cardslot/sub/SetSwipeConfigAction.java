/*
 * Sets whether the magnetic reader checks track LRC, using the Boolean stored under lrc_check in
 * the given Bundle. When that key is absent or null, the reader is left unchanged.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;

/**
 * 设置刷卡配置参数
 *
 */
public class SetSwipeConfigAction extends Action {
	private final static String logTag="SetSwipeConfigAction";
	private Bundle config;
	
	public SetSwipeConfigAction(Bundle config){
		this.config=config;
	}
	
	@Override
	public void execute(String result) throws CallServiceException {
		MagCardReader reader;
		try {
			// The reader is fetched first and on its own, so a remote failure here is reported
			// before the Bundle is read.
			reader = DeviceServiceAction.getInstance().getEngine().getMagCardReader();
		} catch (RemoteException e) {
			Log.e(logTag, "getmagcardread with remote exception",e);
			throw new CallServiceException();
		}
		// A value under lrc_check that is not a Boolean makes this cast throw ClassCastException.
		Boolean isCheckLrc = (Boolean) config.get("lrc_check");
		if(isCheckLrc != null){
			try {
				reader.setIsCheckLrc(isCheckLrc);
			} catch (RemoteException e) {
				Log.e(logTag, "setischecklrc with remote exception",e);
				throw new CallServiceException();
			}
		}
	}
}
