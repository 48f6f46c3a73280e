// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

/** The reader refused a command; the message carries its native code ("nativeCode:NN"). */
public class DeviceInvokeException extends RuntimeException {

    public DeviceInvokeException(String message) {
        super(message);
    }
}
