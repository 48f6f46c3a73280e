/*
 * Starts a card search on every requested slot at once and lets the first reader to respond win.
 * execute builds one ReadIccCardAction or ReadSwipeCardAction per slot, then starts them all while
 * holding this object's monitor. Each search callback first synchronizes on the same object, so
 * none proceeds until every search has been started. The shared state field lets only the first
 * callback that still sees START_LISTENER report to the listener.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadIccCardAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadSwipeCardAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadCardAction extends Action {
	private final static String logTag="ReadCardAction";
	/**
	 * START_ACTION while sub-actions are built, START_LISTENER once at least one search has been
	 * created, and LISTENED after the first callback has claimed the result.
	 */
	public static enum CardReadState{
		START_ACTION,START_LISTENER,LISTENED;
	}
	private Set<CardSlotTypeEnum> slotTypes;
	private int timeout;
	private OnCardInfoListener listener;
	private Set<CardTypeEnum> cardTypes;
	private Map<String,String> extras;
	public CardReadState state = CardReadState.LISTENED;
	
	public ReadCardAction(Set<CardSlotTypeEnum> slotTypes,
			Set<CardTypeEnum> cardTypes,int timeout, OnCardInfoListener listener,Map<String,String> extras) {
		super();
		this.slotTypes = slotTypes;
		this.timeout = timeout;
		this.listener = listener;
		this.cardTypes = cardTypes;
		this.extras = extras;
	}

	@Override
	public void execute(String result) throws CallServiceException {
		state = CardReadState.START_ACTION;

		Iterator<CardSlotTypeEnum> iterator = slotTypes.iterator();

		List<Action> actions = new ArrayList<Action>();

		while (iterator.hasNext()) {
			CardSlotTypeEnum type = iterator.next();
			ReadSwipeCardAction swipeCard;
			switch (type) {
				case ICC1: case ICC2: case ICC3: case RF: case RFATR:
					try {
						// Chip and contactless searches never ask for a magnetic card, so this
						// removes MAG_CARD from the caller's own set; with an unmodifiable set it
						// only logs the exception and MAG_CARD stays in.
						cardTypes.remove(CardTypeEnum.MAG_CARD);
					} catch (UnsupportedOperationException e) {
						Log.e(logTag,e.getMessage());
					}
					ReadIccCardAction insertCard =new ReadIccCardAction(timeout, listener, type,cardTypes, this);
					state = CardReadState.START_LISTENER;
					actions.add(insertCard);
					break;
				case SWIPE:
					swipeCard=new ReadSwipeCardAction(timeout, listener,this,extras);
					state = CardReadState.START_LISTENER;
					actions.add(swipeCard);
					break;
				default:
					break;
			}
		}

		// listeners wait on this lock until all searches have been started
		synchronized (this) {
			Set<CardSlotTypeEnum> sets=new HashSet<>();
			
			for (Action action : actions) {
				action.execute(null);
				CardSlotTypeEnum retType=(CardSlotTypeEnum) action.getRet();
				if (retType!=null) {
					sets.add(retType);
				}
			}
			
			// mRet holds the slots whose search could not start, because a sub-action returns its
			// slot type only in that case; e.g. slots {ICC1, SWIPE} with no ICC1 reader give
			// {ICC1}.
			mRet = sets;
		}
	}
}
