// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/** Waits for a card on the chosen readers and reports which one got it. */
public interface CardReader {

    void openCardReader(ModuleType[] readers, int timeout, TimeUnit unit, String tip, DeviceEventListener<OpenCardReaderEvent> listener);

    void closeCardReader();

    void cancelCardRead();
}
