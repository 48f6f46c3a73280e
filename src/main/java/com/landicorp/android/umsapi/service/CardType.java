package com.landicorp.android.umsapi.service;

/** The card a transaction runs on, as the EMV kernels of the device service are keyed. */
public enum CardType {
    CARD_INSERT,
    RF_CARD
}
