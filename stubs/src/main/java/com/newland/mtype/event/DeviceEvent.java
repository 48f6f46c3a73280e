// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.event;

/** Something the reader reports (card read, PIN entered, connection closed). */
public interface DeviceEvent {
}
