// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.manage;

import java.util.Date;

/** Clock, reset and firmware of the reader. */
public interface DeviceManager {

    void setDeviceDate(Date date);

    void reset();

    UpdateAppResult UpdateAppOrFirmware(UpdateAppState state, byte[] data);
}
