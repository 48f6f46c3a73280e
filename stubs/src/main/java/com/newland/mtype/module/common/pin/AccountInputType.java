// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.pin;

/** How the account for the PIN block is given: the card number, or the swiper's hash of it. */
public enum AccountInputType {
    USE_ACCOUNT,
    USE_ACCT_HASH
}
