package com.dorsaza.upos.sdk.atm.cashservice.system;

import android.util.Log;

import java.util.EventObject;

/**
 * The <code>LoginEvent</code> is sent to listeners when the service is connected.
 */
public class LoginEvent extends EventObject {

    /**
     * Instantiates a new event.
     *
     * @param source the source object
     */
    public LoginEvent(Object source) {
        // The source is the CNMD050 instance whose notifyEvent raised this event.
        super(source);
    }

    /**
     * Log login finished.
     */
    public void logLoginFinished() {
        // Logged at error level, matching the rest of the package.
        Log.e("Event", "LoginFinished");
    }

}
