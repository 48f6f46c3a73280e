package com.dorsaza.upos.sdk.card.cpu;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.icc.IcCardInitAction;
import com.dorsaza.upos.sdk.action.icc.IcExchangeAction;
import com.dorsaza.upos.sdk.action.icc.IcQuitAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * CPU (contact or contactless) card found by the card slot reader: power on, exchange APDUs,
 * power off. Every method first checks that the device service is logged in and that a card
 * reader was found, and throws SdkException otherwise.
 */
public class CpuCardManager implements SdkEntity {
    private static final String TAG = "CpuCardManager";

    /**
     * Powers the card on (contact slots) or activates it (RF, RFATR) and copies its ATR into atr,
     * which must hold at least 4 bytes. Returns the Boolean result of IcCardInitAction.
     */
    public boolean init(byte[] atr, CardSlotTypeEnum slotType) throws SdkException, CallServiceException {
        checkReady("init");
        if (slotType == null || slotType == CardSlotTypeEnum.SWIPE) {
            Log.e(TAG, "params in init error");
            throw new SdkException();
        }
        Action action = new IcCardInitAction(atr, slotType);
        action.execute(null);
        return (Boolean) action.getRet();
    }

    /**
     * Sends the APDU and writes the answer back into it. Returns the Integer result of
     * IcExchangeAction.
     */
    public int exchange(Apdu apdu) throws SdkException, CallServiceException {
        checkReady("exchange");
        if (apdu == null) {
            Log.e(TAG, "params in exchange error");
            throw new SdkException();
        }
        Action action = new IcExchangeAction(apdu);
        action.execute(null);
        return (Integer) action.getRet();
    }

    /**
     * Halts and powers the card off; the found card reader is cleared.
     */
    public void quit() throws SdkException, CallServiceException {
        checkReady("quit");
        new IcQuitAction().execute(null);
    }

    private static void checkReady(String method) throws SdkException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in " + TAG + " " + method);
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            Log.e(TAG, "failed to get reader in " + method);
            throw new SdkException();
        }
    }
}
