/*
 * Online PIN entry that wraps the caller's OnInputPinListener in OnPinPadInputListenerInnerImpl.
 * That wrapper is the listener OnlinePinAction hands to the pin pad.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;

public class InnerOnlinePinAction extends OnlinePinAction {

	public InnerOnlinePinAction(WorkKeyEntity workKey, PinEntity pinEntity, OnInputPinListener callback) {
		super(workKey, pinEntity, callback);
		// Set after super returns, because the parent constructor does not set the listener.
		listener = new OnPinPadInputListenerInnerImpl(callback);
	}

}
