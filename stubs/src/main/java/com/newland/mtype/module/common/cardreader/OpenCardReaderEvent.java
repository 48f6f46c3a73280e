// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;

/** The outcome of waiting for a card. */
public class OpenCardReaderEvent implements DeviceEvent {

    private final ModuleType[] openedCardReaders;

    private final boolean userCanceled;

    private final Exception exception;

    public OpenCardReaderEvent(ModuleType[] openedCardReaders, boolean userCanceled, Exception exception) {
        this.openedCardReaders = openedCardReaders;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    /** The readers that saw a card, the first one first. */
    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public boolean isSuccess() {
        return exception == null && !userCanceled && openedCardReaders != null && openedCardReaders.length > 0;
    }

    public Exception getException() {
        return exception;
    }
}
