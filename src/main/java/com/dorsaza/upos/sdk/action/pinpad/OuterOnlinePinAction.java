/*
 * Online PIN entry that installs OnPinPadInputListenerOutterImpl, wrapping the caller's
 * OnInputPinListener, as the listener OnlinePinAction passes to the pin pad.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;

public class OuterOnlinePinAction extends OnlinePinAction {
	public OuterOnlinePinAction(WorkKeyEntity workKey, PinEntity pinEntity, OnInputPinListener callback) {
		super(workKey, pinEntity, callback);
		// Assigned after super, because the parent constructor does not set the listener.
		listener = new OnPinPadInputListenerOutterImpl(callback);
	}
}
