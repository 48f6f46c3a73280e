// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/** The reader's PIN pad. */
public interface PinInput {

    void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType, String account,
            byte[] pinLengths, boolean needEnter, String tip, Integer timeout, TimeUnit unit,
            DeviceEventListener<PinInputFinishedEvent> listener);

    void cancelPinInput();
}
