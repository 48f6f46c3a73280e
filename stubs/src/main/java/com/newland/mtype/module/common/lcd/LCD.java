// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.lcd;

/** The reader's screen. */
public interface LCD {

    void clearScreen();

    void drawWithinTime(String text, int seconds);
}
