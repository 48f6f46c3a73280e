// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.manage;

/** Charging and USB state: 0 = no. */
public class BatteryEntity {

    private final int chargeState;

    private final int usbState;

    public BatteryEntity(int chargeState, int usbState) {
        this.chargeState = chargeState;
        this.usbState = usbState;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getUsbState() {
        return usbState;
    }
}
