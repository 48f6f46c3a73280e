package com.dorsaza.upos.sdk.card.industry;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.industry.IndustryCardInitAction;
import com.dorsaza.upos.sdk.action.industry.IndustryExchangeAction;
import com.dorsaza.upos.sdk.action.industry.IndustryGetCardTypeAction;
import com.dorsaza.upos.sdk.action.industry.IndustryQuitAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Industry card found by the card slot reader: power on, exchange commands, read its type, power
 * off. Every method first checks that the device service is logged in and that a card reader was
 * found, and throws SdkException otherwise.
 */
public class IndustryCardManager implements SdkEntity {
    private static final String TAG = "IndustryCardManager";

    /**
     * Powers the card on and copies its ATR into atr. Returns the Boolean result of
     * IndustryCardInitAction.
     */
    public boolean init(byte[] atr, CardSlotTypeEnum slotType) throws SdkException, CallServiceException {
        checkReady("init");
        if (slotType == null) {
            Log.e(TAG, "params in init error");
            throw new SdkException();
        }
        Action action = new IndustryCardInitAction(atr, slotType);
        action.execute(null);
        return (Boolean) action.getRet();
    }

    /**
     * Sends the command and writes the answer back into it. Returns the Integer result of
     * IndustryExchangeAction.
     */
    public int exchange(IndustryCardApdu apdu) throws SdkException, CallServiceException {
        checkReady("exchange");
        if (apdu == null) {
            Log.e(TAG, "params in exchange error");
            throw new SdkException();
        }
        Action action = new IndustryExchangeAction(apdu);
        action.execute(null);
        return (Integer) action.getRet();
    }

    /**
     * The card type the handler reports, or "" when there is no engine or handler.
     */
    public String getCardType() throws SdkException, CallServiceException {
        checkReady("getCardType");
        Action action = new IndustryGetCardTypeAction();
        action.execute(null);
        return (String) action.getRet();
    }

    /**
     * Powers the card off; the found card reader is cleared.
     */
    public void quit() throws SdkException, CallServiceException {
        checkReady("quit");
        new IndustryQuitAction().execute(null);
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
