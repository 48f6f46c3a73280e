// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.iccard;

import java.util.concurrent.TimeUnit;

/** Direct access to the card in a slot. */
public interface ICCardModule {

    /** Powers the card up and returns its ATR. */
    byte[] powerOn(ICCardSlot slot, int cardType);

    void powerOff(ICCardSlot slot, ICCardType cardType);

    /** Sends an APDU and returns the card's answer. */
    byte[] call(ICCardSlot slot, ICCardType cardType, byte[] apdu, Integer timeout, TimeUnit unit);
}
