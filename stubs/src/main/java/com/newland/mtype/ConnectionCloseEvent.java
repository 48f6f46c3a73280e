// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

/** The link to the reader went down. */
public class ConnectionCloseEvent implements DeviceEvent {
}
