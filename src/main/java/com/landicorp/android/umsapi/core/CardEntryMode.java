package com.landicorp.android.umsapi.core;

/** How the card of an EMV process was presented. */
public enum CardEntryMode {
    CARD_INSERT,
    RF_CARD
}
