package com.newland.umsswipe.cardbin;

/**
 * The card transaction qualifiers a contactless card returns: byte 1 bit 8 asks for an online PIN,
 * byte 2 bit 8 says the cardholder was verified on the consumer device (CDCVM).
 */
public class Cdvcm {

    private final byte[] ctq;

    public Cdvcm(byte[] ctq) {
        this.ctq = ctq == null ? new byte[0] : ctq;
    }

    public boolean isNeedPin() {
        return ctq.length > 0 && (ctq[0] & 0x80) != 0;
    }

    public boolean isDocdcvm() {
        return ctq.length > 1 && (ctq[1] & 0x80) != 0;
    }
}
