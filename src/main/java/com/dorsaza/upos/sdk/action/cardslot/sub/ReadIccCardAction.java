/*
 * Starts a chip or contactless card search on one slot and turns the device service's result into
 * a CardInfoEntity for the caller's listener. ReadCardAction creates one instance per slot and
 * calls execute while holding its own monitor. The inner callback wrapper synchronizes on that
 * same ReadCardAction, then checks and flips its shared state so only the first responding reader
 * reports, and it stores the winning reader in DeviceServiceAction. execute leaves mRet null when
 * the search starts and sets it to the slot type when it cannot.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction;
import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction.CardReadState;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.Iterator;
import java.util.Set;

public class ReadIccCardAction extends Action {
	private final String logTag="ReadInsertCardAction";
	private int timeout;
	private ReadCardAction readCardAction;
	private OnCardInfoListener listener;
	private CardSlotTypeEnum slotType;
	private String[] cardTypeNames;

	/**
	 * cardTypes arrive from ReadCardAction with MAG_CARD already removed. Their names are copied
	 * in the set's iteration order and passed to searchCard as the accepted card types.
	 */
	public ReadIccCardAction(int timeout, OnCardInfoListener listener, CardSlotTypeEnum slotType, Set<CardTypeEnum> cardTypes, ReadCardAction readCardAction){
		super();
		this.timeout = timeout;
		this.listener = listener;
		this.readCardAction = readCardAction;
		this.slotType = slotType;
		this.cardTypeNames = new String[cardTypes.size()];
		Iterator<CardTypeEnum> iterator = cardTypes.iterator();
		for(int i=0;iterator.hasNext();i++){
			CardTypeEnum cardType = iterator.next();
			cardTypeNames[i] = cardType.toString();
		}
	}

	@Override
	public void execute(String key) throws CallServiceException {

		
		try{
			// Reset so a repeated execute does not report a stale failure; ReadCardAction reads a
			// non-null mRet as a slot that failed to start.
			mRet = null;
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			
			if(engine == null){
				mRet = slotType;
				// The listener is told at once with code -1 and no card info, because no search
				// callback will arrive for this slot.
				notifyFailure();
				return;
			}
			IccCardReader cardReader;
			
			switch (slotType) {
				case ICC1:
					cardReader = engine.getIccCardReader(1);
					if(cardReader!=null){
						cardReader.searchCard(new OnSearchIccCardListenerWrapper(cardReader,slotType), timeout,cardTypeNames);
					}else{
						mRet = slotType;
						notifyFailure();
					}
					break;
				case ICC2:
					cardReader = engine.getIccCardReader(2);
					if(cardReader!=null){
						cardReader.searchCard(new OnSearchIccCardListenerWrapper(cardReader,slotType), timeout,cardTypeNames);
					}else{
						mRet = slotType;
						notifyFailure();
					}
					break;
				case ICC3:
					cardReader = engine.getIccCardReader(3);
					if(cardReader!=null){
						cardReader.searchCard(new OnSearchIccCardListenerWrapper(cardReader,slotType), timeout,cardTypeNames);
					}else{
						mRet = slotType;
						notifyFailure();
					}
					break;
				case RF:
					cardReader = engine.getIccCardReader(7);
					if(cardReader!=null){
						cardReader.searchCard(new OnSearchIccCardListenerWrapper(cardReader,slotType), timeout,cardTypeNames);
					}else{
						mRet = slotType;
						notifyFailure();
					}
					break;
				case RFATR:
					// RFATR searches on the same reader index as RF; only the slotType recorded in
					// the callback tells them apart.
					cardReader = engine.getIccCardReader(7);
					if(cardReader!=null){
						cardReader.searchCard(new OnSearchIccCardListenerWrapper(cardReader,slotType), timeout,cardTypeNames);
					}else{
						mRet = slotType;
						notifyFailure();
					}
					break;
				default:
					// An unexpected slot type neither starts a search nor marks mRet, so
					// ReadCardAction does not list it as failed and the listener hears nothing.
					Log.e(logTag,"error ic slot type : "+slotType);
					break;
			}
			
		}catch (RemoteException e) {
			Log.d(logTag, "searchcard with remote exception",e);
			throw new CallServiceException();
		}
	}
	private void notifyFailure(){
		if(listener!=null){
			listener.onCardInfo(-1,null);
		}
	}

	/**
	 * Binder stub that receives the service's search result for one reader and slot. It keeps the
	 * reader so the winning one can be stored for later card operations.
	 */
	private class OnSearchIccCardListenerWrapper extends
	OnSearchIccCardListener.Stub {

		private IccCardReader reader;
		private CardSlotTypeEnum slotType;
		public OnSearchIccCardListenerWrapper(
				IccCardReader reader, CardSlotTypeEnum slotType) {
			super();
			this.reader = reader;
			this.slotType = slotType;
		}
		@Override
		public void onSearchResult(int retCode, Bundle bundle)
				throws RemoteException {
			Log.d(logTag, "sync wait init done");
			// wait until ReadCardAction has started all searches
			synchronized (readCardAction) {
				Log.d(logTag, "sync init done");
			}
			// Only the first callback across all slots gets past this check; it sets LISTENED so
			// results from the other readers are dropped.
			if (readCardAction.state!= CardReadState.START_LISTENER) {
				Log.d(logTag, "callback not inited or called");
				return;
			}
			readCardAction.state = CardReadState.LISTENED;
			DeviceServiceAction.getInstance().setCardReader(reader);
			
			CardInfoEntity info = new CardInfoEntity();

			CardTypeEnum cardType;
			// A missing or null CardType entry is treated as FALL_BACK, while a name that matches
			// none of the listed types leaves cardType null.
			if(bundle != null && bundle.containsKey("CardType")
					&& bundle.getString("CardType")!=null)
			{
				if (bundle.getString("CardType").equals(CardTypeEnum.AT24CXX.toString())) {
					cardType= CardTypeEnum.AT24CXX;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC102.toString())) {
					cardType= CardTypeEnum.AT88SC102;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC1604.toString())) {
					cardType= CardTypeEnum.AT88SC1604;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC1608.toString())) {
					cardType= CardTypeEnum.AT88SC1608;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.CPUCARD.toString())) {
					cardType= CardTypeEnum.CPUCARD;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.FALL_BACK.toString())) {
					cardType= CardTypeEnum.FALL_BACK;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.FELICA.toString())) {
					cardType= CardTypeEnum.FELICA;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.M1CARD.toString())) {
					cardType= CardTypeEnum.M1CARD;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.SLE44X2.toString())) {
					cardType= CardTypeEnum.SLE44X2;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.SLE44X8.toString())) {
					cardType= CardTypeEnum.SLE44X8;
				}else if (bundle.getString("CardType").equals(CardTypeEnum.M0CARD.toString())) {
					cardType= CardTypeEnum.M0CARD;
				}else {
					cardType=null;
				}
			}else{
				cardType = CardTypeEnum.FALL_BACK;
			}

			// The m1_sn bytes are converted through ByteUtils.ascii2Str into the card number;
			// CardOther is passed through as raw bytes.
			if(bundle != null && bundle.getByteArray("m1_sn") != null)
			{
				info.setCardNo(ByteUtils.ascii2Str(bundle.getByteArray("m1_sn")));
			}
			if(bundle != null && bundle.containsKey("CardOther"))
			{
				info.setCardOther(bundle.getByteArray("CardOther"));
			}

			info.setActuralEnterType(cardType);
			info.setmSlotType(slotType);
			if (listener!=null) {
				// retCode is forwarded unchanged, so the listener must check it; info is sent even
				// when the code reports a failure.
				listener.onCardInfo(retCode,info);
			}
			readCardAction = null;
		}
	}
}
