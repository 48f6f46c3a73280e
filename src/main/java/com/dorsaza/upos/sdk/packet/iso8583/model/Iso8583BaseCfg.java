package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enumerate.FieldFormat;

/**
 * Message-wide settings. Unless set, the header length is 0 and the encoding is binary (b).
 */
public class Iso8583BaseCfg {
    private int headLength = 0;
    private FieldFormat encodeFormat = FieldFormat.b;

    public int getHeadLength() {
        return headLength;
    }

    public void setHeadLength(int headLength) {
        this.headLength = headLength;
    }

    public FieldFormat getEncodeFormat() {
        return encodeFormat;
    }

    public void setEncodeFormat(FieldFormat encodeFormat) {
        this.encodeFormat = encodeFormat;
    }
}
