// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    FIXED,
    DUKPT
}
