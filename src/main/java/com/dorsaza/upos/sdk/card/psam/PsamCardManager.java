/*
 * Drives one PSAM card through an init, exchange and quit cycle, tracking whether a card is
 * initialised and in which slot. init succeeds only from the quited state and, when its action
 * reports true, records the slot. exchange and quit then require the initialised state and use
 * that recorded slot, and quit returns the manager to quited. init, exchange and quit are
 * synchronized on the manager, so these transitions don't interleave across threads, while
 * setConfig ignores that state. Every public method first throws SdkException unless the shared
 * DeviceServiceAction exists and reports LOGINED.
 */
package com.dorsaza.upos.sdk.card.psam;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.psam.PsamCardInitAction;
import com.dorsaza.upos.sdk.action.psam.PsamExchangeAction;
import com.dorsaza.upos.sdk.action.psam.PsamQuitAction;
import com.dorsaza.upos.sdk.action.psam.PsamSetConfigAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.Map;

public class PsamCardManager implements SdkEntity {
    private static final String TAG = "PsamCardManager";
    /**
     * Starts as QUITED, so the first call must be init; calling exchange or quit before a
     * successful init throws.
     */
    private PsamState state = PsamState.QUITED;
    /**
     * Set only by a successful init and read by exchange and quit; quit does not clear it.
     */
    private PsamSlotNoEnum slotNo;

    public synchronized boolean init(PsamSlotNoEnum slot_no, byte[] atr) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PsamCardManager init");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }

        try {
            // Asks the remote engine for a reader at the slot's number, so PSAM1 looks up 4. If no
            // reader comes back, init fails.
            if (null == DeviceServiceAction.getInstance().getEngine().getIccCardReader(slot_no.toInt())){
                Log.e(TAG, "slot no " + slot_no + " with no card slot");
                throw new SdkException();
            }
        } catch(RemoteException e){
            Log.e(TAG, "", e);
            throw new SdkException();
        }
        // A second init without a quit is refused, and the log names the slot already held, not
        // the one requested.
        if(state != PsamState.QUITED) {
            Log.e(TAG, "psam slot " + slotNo + " not quited");
            throw new SdkException();
        }
        Action psamAction = new PsamCardInitAction(slot_no, atr);
        psamAction.execute(null);

        boolean result = (Boolean) psamAction.getRet();
        // A false result leaves state QUITED and slotNo unchanged, so init can simply be called
        // again.
        if(result){
            state = PsamState.INITED;
            slotNo = slot_no;
        }
        return result;
    }

    public boolean setConfig(Map<PsamSlotNoEnum,Bundle> configs) throws
            SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setConfig");
            if (DeviceServiceAction.getInstance() != null){
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // A null map counts as nothing to configure and reports success without running an action.
        if (null == configs) {
            Log.e(TAG, "options is null");
            return true;
        }
        // The whole map goes to one action, which reports success as a Boolean; this works whether
        // or not a card is initialised.
        Action action = new PsamSetConfigAction(configs);
        action.execute(null);
        return (Boolean) action.getRet();
    }

    public synchronized int exchange(Apdu apdu)  throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PsamCardManager exchange");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if(state != PsamState.INITED) {
            Log.e(TAG, "psam card is not inited");
            throw new SdkException();
        }
        // The exchange targets the slot recorded at init rather than one chosen per call, and the
        // apdu is passed on unchecked.
        Action action = new PsamExchangeAction(slotNo, apdu);
        action.execute(null);
        return ((Integer) action.getRet());
    }

    public synchronized void quit()  throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PsamCardManager quit");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if(state != PsamState.INITED) {
            Log.e(TAG, "psam card is not inited");
            throw new SdkException();
        }
        Action action = new PsamQuitAction(slotNo);
        action.execute(null);
        // State becomes QUITED only after the quit action returns; if execute throws, the manager
        // stays INITED and quit can be called again.
        state = PsamState.QUITED;
    }

    /**
     * QUITED allows only init, and INITED allows only exchange and quit.
     */
    private enum PsamState {
        INITED, QUITED
    }
}
