// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.printer;

import java.util.concurrent.TimeUnit;

/** The reader's receipt printer. */
public interface Printer {

    void init();

    PrinterStatus getStatus();

    PrinterResult print(String text, Integer timeout, TimeUnit unit);

    PrinterResult printBytes(byte[] data, Integer timeout, TimeUnit unit);
}
