// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** The contactless (qPBOC) kernel. */
public interface QPBOCModule {

    EmvTransInfo startQPBOCByUMS1(int innerProcessingCode, BigDecimal amount, byte[] flow, Integer timeout, TimeUnit unit,
            String orderId, String identifier, boolean online);
}
