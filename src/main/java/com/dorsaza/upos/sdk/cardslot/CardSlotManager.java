/*
 * Coordinates card reading across swipe, IC and contactless slots by wrapping action objects.
 * readCard validates the requested mix of slots and card types and remembers the slots. It then
 * wraps the listener so results arrive on the main thread and starts a ReadCardAction whose result
 * it returns; stopRead later stops every remembered slot. setConfig and checkIcCardExist are
 * standalone calls. Each public method first throws SdkException unless the shared
 * DeviceServiceAction exists and reports LOGINED.
 */
package com.dorsaza.upos.sdk.cardslot;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cardslot.CheckIcCardInsertAction;
import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction;
import com.dorsaza.upos.sdk.action.cardslot.SetCardConfigAction;
import com.dorsaza.upos.sdk.action.cardslot.StopReadAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CardSlotManager implements SdkEntity {
    private static final String TAG = "CardManager";
    private ReadCardAction readAction;
    /**
     * Grows with every readCard call and is never cleared in this class, so each stopRead covers
     * every slot that any earlier read requested.
     */
    private Set<CardSlotTypeEnum> slots = new HashSet<CardSlotTypeEnum>();
	
    public boolean setConfig(Map<CardSlotTypeEnum,Bundle> slotBundles) throws
            SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setConfig");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        // A null map counts as nothing to configure and reports success without running an action.
        if(slotBundles == null) {
            Log.e(TAG, "options is null");
            return true;
        }

        Action act = new SetCardConfigAction(slotBundles);
        act.execute(null);
        return (Boolean) act.getRet();
    }

    public Set<CardSlotTypeEnum> readCard(Set<CardSlotTypeEnum> slottype,
                        Set<CardTypeEnum> cardtype,
                        int timeout , OnCardInfoListener listener
            , Map<String, String> supportTypes) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in readCard");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        // A null listener, a null or empty slot set, or a slot and card-type mix rejected by
        // isValidCombination fails before any slot is recorded.
        if(listener == null || slottype == null || slottype.size() <= 0 ||
                !isValidCombination(slottype, cardtype)) {
            throw new SdkException();
        }
        // Slots are recorded before the action runs, so a later stopRead covers them even if this
        // read throws.
        slots.addAll(slottype);
        // The caller's listener is wrapped so its onCardInfo runs on the main looper, whatever
        // thread delivers the result.
        MainThreadCardInfoListener handler = new MainThreadCardInfoListener(listener);
        readAction = new ReadCardAction(slottype, cardtype, timeout,
                handler, supportTypes);
        readAction.execute(null);
        // The return value is a slot set cast from getRet; card details reach the caller only
        // through the listener.
        return (Set<CardSlotTypeEnum>)readAction.getRet();
    }

    /**
     * Accepts or rejects a read request by its card types. Any type other than MAG_CARD needs an
     * IC or RF slot. For example, slots {SWIPE, ICC1} pass with {CPUCARD} but fail with
     * {MAG_CARD}, because then SWIPE must be the only slot.
     */
    private boolean isValidCombination(Set<CardSlotTypeEnum> slotTypes, Set<CardTypeEnum> cardtypes){
        // A null card-type set is accepted whenever SWIPE is among the slots, even alongside other
        // slots.
        if(cardtypes == null){
            if(!slotTypes.contains(CardSlotTypeEnum.SWIPE)) {
                return false;
            } else
                return true;
        }
        // An empty card-type set skips the loop and, like an all-MAG_CARD set, needs the slots to
        // be exactly {SWIPE}.
        for(CardTypeEnum cte : cardtypes){
            if(cte != CardTypeEnum.MAG_CARD){
                // the first non-magnetic card type decides: an IC or RF slot is required
                if(!slotTypes.contains(CardSlotTypeEnum.ICC1) 
                        && !slotTypes.contains(CardSlotTypeEnum.ICC2) 
                            && !slotTypes.contains(CardSlotTypeEnum.ICC3) 
                                && !slotTypes.contains(CardSlotTypeEnum.RF) 
                                    && !slotTypes.contains(CardSlotTypeEnum.RFATR))
                    return false;
                return true;
            }
            if(cte == CardTypeEnum.FALL_BACK)
                return false;
        }
        // only magnetic cards requested: the swipe slot must be the only slot
        return slotTypes.size() <= 1 && slotTypes.contains(CardSlotTypeEnum.SWIPE);
    }

    public void stopRead() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in stopRead");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        // The read action reference is dropped first, and the stop action receives the accumulated
        // slot set rather than only the last read's slots.
        readAction = null;
        Action action = new StopReadAction(slots);
        action.execute(null);
    }

    public boolean checkIcCardExist() throws SdkException,
            CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in isIcCardInsert");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " +
                        DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        // Runs a fresh action on each call and returns its Boolean; no read needs to be in
        // progress.
        Action act = new CheckIcCardInsertAction();
        act.execute(null);
        return (Boolean) act.getRet();
    }
}
