// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

/** A reader-side failure with an error code. */
public class DeviceRTException extends RuntimeException {

    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
