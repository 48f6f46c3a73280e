// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

/** The reader's modules. */
public enum ModuleType {
    COMMON_CARDREADER,
    COMMON_SWIPER,
    COMMON_ICCARD,
    COMMON_NCCARD,
    COMMON_EMV,
    COMMON_QPBOC,
    COMMON_PININPUT,
    COMMON_PRINTER,
    COMMON_LCD,
    COMMON_SECURITY,
    COMMON_DEVICEMANAGER
}
