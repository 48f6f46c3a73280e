// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/** Runs one contact EMV transaction; answers arrive through its EmvControllerListener. */
public interface EmvTransController {

    void startEmvUMS(int processingCode, int innerCode, BigDecimal amount, String orderId, String identifier,
            boolean forceOnline, byte[] flow);

    /** Hands the host's answer to the card (second GENERATE AC). */
    void secondIssuance(SecondIssuanceRequest request);

    /** Ends the transaction without a second issuance. */
    void finishEmv();

    void cancelEmv();
}
