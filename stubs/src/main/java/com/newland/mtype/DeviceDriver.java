// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

/** Opens a link to a reader. */
public interface DeviceDriver {

    /** The connected reader, or null; closeListener hears a ConnectionCloseEvent when it drops. */
    Device connect(Context context, BlueToothV100ConnParams params, DeviceEventListener<DeviceEvent> closeListener);
}
