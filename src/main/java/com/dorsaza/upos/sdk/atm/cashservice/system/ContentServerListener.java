/*
 * Marks the cash service ready when CNMD050 notifies its registered listeners after the device
 * service connects.
 */
package com.dorsaza.upos.sdk.atm.cashservice.system;

import android.util.Log;

public class ContentServerListener implements  CashEventListener {
	 /**
	  * Set once on connect; nothing here clears it when the service disconnects.
	  */
	 public   boolean serverReady = false;
	@Override
	public void onEvent(LoginEvent evt) {
			evt.logLoginFinished();
			Log.e("Nmd050ListenerImp", "content server success");
      serverReady = true;
	}

}
