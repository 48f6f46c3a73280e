/*
 * One record of the card's transaction log, filled only through the package-private set by
 * TransInfoUtil, so callers outside the package can only read it.
 */
package com.newland.umsswipe.impl;

/** One record of the card's PBOC transaction log. */
public class TransInfo {

    private String time;

    /**
     * Amount in fen: the six BCD bytes read as decimal digits, so 00 00 00 00 25 00 gives 2500.
     */
    private long anmout;

    private String trmn;

    private String type;

    public String getTime() {
        return time;
    }

    public long getAnmout() {
        return anmout;
    }

    public String getTrmn() {
        return trmn;
    }

    public String getType() {
        return type;
    }

    void set(String time, long amount, String merchant, String type) {
        this.time = time;
        this.anmout = amount;
        this.trmn = merchant;
        this.type = type;
    }

    @Override
    public String toString() {
        return "TransInfo{time=" + time + ", amount=" + anmout + ", merchant=" + trmn + ", type=" + type + "}";
    }
}
