// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.manage;

public enum UpdateAppRespCode {
    SUCCESS,
    FAILED
}
