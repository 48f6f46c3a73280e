// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.manage;

/** A firmware update step: the first block, a following block, or the end. */
public enum UpdateAppState {
    START,
    UPDATING,
    END
}
