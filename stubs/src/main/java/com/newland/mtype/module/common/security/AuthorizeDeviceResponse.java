// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.security;

public class AuthorizeDeviceResponse {

    private final byte[] authOutputData;

    private final byte[] additionData;

    public AuthorizeDeviceResponse(byte[] authOutputData, byte[] additionData) {
        this.authOutputData = authOutputData;
        this.additionData = additionData;
    }

    public byte[] getAuthOutputData() {
        return authOutputData;
    }

    public byte[] getAdditionData() {
        return additionData;
    }
}
