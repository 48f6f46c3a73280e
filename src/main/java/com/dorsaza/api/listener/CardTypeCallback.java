package com.dorsaza.api.listener;

/** The type of the card found by the device service (CardTypeBroadcastReceiver). */
public interface CardTypeCallback {
    void onCardType(int cardType);

    /** state: 1 data exchange, 2 the service's broadcast result. */
    void onFailure(int errorCode, int state);
}
