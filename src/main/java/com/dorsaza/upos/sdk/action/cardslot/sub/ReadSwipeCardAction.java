/*
 * Starts a magnetic stripe search and reports the swiped tracks to the caller's listener. Like the
 * chip search, it is created by ReadCardAction and started under that object's monitor. Its
 * callback waits on the same monitor and uses the shared state, so only the first responding
 * reader reports. After starting a search it sets mRet to null, and when no engine or reader is
 * available it notifies the listener with -1.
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
import com.dorsaza.upos.sdk.cardslot.LrcEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.Map;

public class ReadSwipeCardAction extends Action {
	
	private final String logTag="ReadSwipeCardAction";
    private int timeout;
	private ReadCardAction readCardAction;
	private OnCardInfoListener listener;
	private Map<String,String> config;
	
	public ReadSwipeCardAction(int timeout, OnCardInfoListener listener,ReadCardAction readCardAction,Map<String,String> config){
		super();
		this.timeout = timeout;
		this.listener = listener;
		this.readCardAction = readCardAction;
		this.config = config;
	}
	
	@Override
	public void execute(String key) throws CallServiceException {
		
		try{
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine == null){
				notifyFailure();
			}else{
				MagCardReader magCardReader = engine.getMagCardReader();
				if(magCardReader==null){
					notifyFailure();
				}else{
					OnSearchMagCardListenerWrapper listenerWrapper = new 
							OnSearchMagCardListenerWrapper();
					// A non-empty extras map switches to searchCardEx with a Bundle of rnd_Val,
					// order_no and mkey_idx. A missing or non-numeric mkey_idx makes
					// Integer.parseInt throw NumberFormatException, which this method does not
					// catch.
					if(config != null && config.size()>0){
						Bundle bundle = new Bundle();
						Log.d(logTag, "RANDOMVAL:" + config.get("rnd_Val"));
						bundle.putString("rnd_Val", config.get("rnd_Val"));
						Log.d(logTag, "ORDERNO:" + config.get("order_no"));
						bundle.putString("order_no", config.get("order_no"));
						Log.d(logTag, "MKEYIDX:" + config.get("mkey_idx") + " toint:" + Integer.parseInt(config.get("mkey_idx")));
						bundle.putInt("mkey_idx", Integer.parseInt(config.get("mkey_idx")));
						Log.d(logTag, "mTimeout:" + timeout +  " listenerWrapper：" + listenerWrapper +
								" bundle：" + bundle +
								" reader:" + magCardReader);
						magCardReader.searchCardEx(listenerWrapper, timeout, bundle);
					}else{
						// With no extras the plain search is used, taking only the callback and
						// the timeout.
						magCardReader.searchCard(listenerWrapper, timeout);
					}
					mRet = null;
				}
			}
		} catch (RemoteException e) {
			Log.d(logTag, "search swipe card with remote exception",e);
			throw new CallServiceException();
		}
	}
	private void notifyFailure(){
		if(listener!=null){
			listener.onCardInfo(-1,null);
		}
	}
	private class OnSearchMagCardListenerWrapper extends OnSearchMagCardListener.Stub{

		@Override
		public void onSearchResult(int retCode, MagCardInfoEntity info)
				throws RemoteException {
			
			Log.d(logTag, "sync wait init done");
			// wait until ReadCardAction has started all searches
			synchronized (readCardAction) {
				Log.d(logTag, "sync init done");
			}
			Log.d(logTag,"status is "+readCardAction.state);
			
			// The first callback from any slot claims the result by setting LISTENED; later ones,
			// whether chip or swipe, return without notifying.
			if(readCardAction.state!= CardReadState.START_LISTENER){
				Log.d(logTag,"callback not inited or called");
				return;
			}
			readCardAction.state =  CardReadState.LISTENED;
			CardInfoEntity cardInfo = new CardInfoEntity();
			cardInfo.setActuralEnterType(CardTypeEnum.MAG_CARD);
			// Track data and their LRC results are copied only on retCode 0. On any other code the
			// listener still gets an entity holding just the MAG_CARD type and the SWIPE slot.
			if(retCode == 0){
				cardInfo.setTk1(info.getTk1());
				cardInfo.setTk1ValidResult(toLrcEnum(info.getTk1ValidResult()));
				cardInfo.setTk2(info.getTk2());
				cardInfo.setTk2ValidResult(toLrcEnum(info.getTk2ValidResult()));
				cardInfo.setTk3(info.getTk3());
				cardInfo.setTk3ValidResult(toLrcEnum(info.getTk3ValidResult()));
			}
			cardInfo.setmSlotType(CardSlotTypeEnum.SWIPE);
			
			if(listener!=null){
				listener.onCardInfo(retCode, cardInfo);
			}
		}
		/**
		 * Maps the service's LRC code to LrcEnum: 0 is PASS, 1 is NOT_PASS and 2 is NOT_VERIFY.
		 * Any other value gives null; e.g. 3 leaves that track's result null.
		 */
		private LrcEnum toLrcEnum(int lrcResult){
			LrcEnum lrc = null;
			switch (lrcResult) {
			case 0:
				lrc=LrcEnum.PASS;
				break;
			case 1:
				lrc=LrcEnum.NOT_PASS;
				break;
			case 2:
				lrc=LrcEnum.NOT_VERIFY;
				break;

			default:
				break;
			}
			return lrc;
		}
		
	}
}
