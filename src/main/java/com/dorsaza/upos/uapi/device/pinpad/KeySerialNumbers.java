package com.dorsaza.upos.uapi.device.pinpad;

/**
 * The class defines the KSN names of TK/PIN/IC.
 */
public class KeySerialNumbers {
    /**
     * TK KSN name
     */
    public static final String TK_KSN_NAME = "TKKSN";
    /**
     * PIN KSN name
     */
    public static final String PIN_KSN_NAME = "PINKSN";
    /**
     * IC KSN name
     */
    public static final String IC_KSN_NAME = "ICKSN";
}
