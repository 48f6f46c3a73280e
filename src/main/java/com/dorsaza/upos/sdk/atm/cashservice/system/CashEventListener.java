package com.dorsaza.upos.sdk.atm.cashservice.system;

import java.util.EventListener;

/**
 * The listener interface for receiving login events.
 * The object is registered using <code>CNMD050.addListener</code>.
 * When the service is connected, that object's <code>onEvent</code>
 * method is invoked.
 */
public interface CashEventListener extends EventListener {
	
	/**
	 * Log login event finished.
	 * 
	 * @param evt Log login finished event.
	 */
	public void onEvent(LoginEvent evt);

}
