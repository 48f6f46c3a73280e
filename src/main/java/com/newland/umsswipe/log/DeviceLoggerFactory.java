package com.newland.umsswipe.log;

/** Hands out the driver's loggers, one per tag. */
public class DeviceLoggerFactory {

    public static MyDeviceLogger getLogger(String tag) {
        return new MyDeviceLogger(tag);
    }
}
