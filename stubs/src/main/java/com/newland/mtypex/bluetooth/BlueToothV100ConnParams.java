// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtypex.bluetooth;

/** Where to reach a Bluetooth reader. */
public class BlueToothV100ConnParams {

    private final String address;

    private boolean usingInsecure;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setUsingInsecure(boolean usingInsecure) {
        this.usingInsecure = usingInsecure;
    }

    public boolean isUsingInsecure() {
        return usingInsecure;
    }
}
