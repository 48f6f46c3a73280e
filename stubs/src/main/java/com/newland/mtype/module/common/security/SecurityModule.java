// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.security;

/** Device identity and authentication. */
public interface SecurityModule {

    GetDeviceInfo getDeviceInfo();

    /** Answers the host's random with the device's authentication data. */
    AuthorizeDeviceResponse authorizeDevice(byte[] random);
}
