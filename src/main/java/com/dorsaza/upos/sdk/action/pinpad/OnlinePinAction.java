/*
 * Base for online PIN entry. execute applies the timeout and length range from a PinEntity to the
 * pin pad. It then starts inputOnlinePin with the pan data and PIN mode from that entity and the
 * master key index from a WorkKeyEntity. Results travel only through the protected listener, which
 * subclasses must set, since this constructor ignores its callback argument.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public abstract class OnlinePinAction extends Action {
	
	private PinEntity pinEntity;
	
	private WorkKeyEntity workKey;
	
	private static final String logTag = "GetOnlinePinAction";

	/**
	 * Kept as a field so subclasses can reach the pin pad; it stays null until execute finds one.
	 */
	protected PinPad pinPad;
	
	/**
	 * If left null, failures before inputOnlinePin are only logged and nothing is reported to the
	 * caller.
	 */
	protected OnPinPadInputListener listener;
	
	public OnlinePinAction(WorkKeyEntity workKey, PinEntity pinEntity, OnInputPinListener callback) {
		this.workKey = workKey;
		this.pinEntity = pinEntity;
	}

	@Override
	public void execute(String actionStr) throws CallServiceException {
		DeviceServiceEngine engine;
		try {
			engine = DeviceServiceAction.getInstance().getEngine();
			if(null == engine){
				if (null != listener) {
					// -1 with no data is the failure result sent when the service cannot be
					// reached.
					listener.onInputResult(-1, null);
				}
				Log.e(logTag,  "engine is null");
				return;
			}
			pinPad = engine.getPinPad();
			if(null == pinPad) {
				if (null != listener) {
					listener.onInputResult(-1, null);
				}
				Log.e(logTag, "pinpad is null");
				return;
			}
			// A timeout of zero or less is not sent, so the pad keeps its existing setting.
			if (pinEntity.getTimeout() > 0) {
				pinPad.setTimeOut(pinEntity.getTimeout());
			}
			// A null range skips this call, leaving the pad's current allowed lengths in place.
			if (null != pinEntity.getPinLenScope()) {
				pinPad.setSupportPinLen(pinEntity.getPinLenScope());//set pin length range
			}
			// Both settings above are applied before entry starts. Nothing is read back from this
			// call and mRet is not set; the outcome reaches the caller only through the listener.
			pinPad.inputOnlinePin(pinEntity.getPanData(),workKey.getmKeyIdx(),
					pinEntity.getPinMode().toInt(), listener);
			
		} catch (RemoteException e) {
			Log.e(logTag, "inputonlinepin with remote exception", e);
			throw new CallServiceException();
		}
	}

}
