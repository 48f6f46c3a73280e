// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

/** The outcome of a PIN entry: the encrypted PIN block and its KSN, a cancel, or a failure. */
public class PinInputFinishedEvent implements DeviceEvent {

    private final byte[] encrypPin;

    private final byte[] ksn;

    private final boolean userCanceled;

    private final Exception exception;

    public PinInputFinishedEvent(byte[] encrypPin, byte[] ksn, boolean userCanceled, Exception exception) {
        this.encrypPin = encrypPin;
        this.ksn = ksn;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public boolean isSuccess() {
        return !userCanceled && exception == null;
    }

    public boolean isFailed() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }
}
