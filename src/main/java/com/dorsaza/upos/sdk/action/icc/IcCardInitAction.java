/*
 * Powers up or activates the card in the shared reader and, for RFATR and contact slots, copies
 * the answer-to-reset bytes into the caller's buffer. It gets the reader and engine from the
 * DeviceServiceAction singleton and then a CPU card handler from them, and the slot type decides
 * which handler call is made. The boolean outcome goes into the inherited mRet, and a
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IcCardInitAction extends Action {

	private static final String TAG = "IcCardInitAction";
	/**
	 * The caller owns this buffer and it is filled in place. It must be non-null and hold at least
	 * 4 bytes, or execute fails without touching the device.
	 */
	private byte atr[];
	private CardSlotTypeEnum slotType;
	
	public IcCardInitAction(byte atr[], CardSlotTypeEnum slotType){
		this.atr = atr;
		this.slotType = slotType;
	}
	
	@Override
	public void execute(String parameter) throws CallServiceException{
		
		try{
			// This check runs first, so a short buffer fails before any reader lookup.
			if(atr == null || atr.length < 4){
				mRet = false;
				Log.e(TAG, "active fail,mAtr is null");
				return;
			}
			
			boolean atrFlag;
			
			IccCardReader icCardReader;
			icCardReader = DeviceServiceAction.getInstance().getCardReader();
			if(icCardReader == null){
				mRet = false; 
				Log.e(TAG, "active fail,icCardReader is null");
				return;
			}		
			
			DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
			if (deviceService == null) {
				mRet = false; 
				Log.e(TAG, "active fail,DeviceServiceEngine is null");
				return;
			}
			
			CPUCardHandler icHandler = deviceService.getCPUCardHandler(icCardReader);
			if (icHandler == null) {
				mRet = false; 
				Log.e(TAG, "active fail,icHandler is null");
				return;
			}
			
	    	// The RF path only activates the card. atr is left unchanged, and mRet takes the
	    	// activation result even when it is false.
	    	if(CardSlotTypeEnum.RF == slotType){
	    		atrFlag = icHandler.active();
	    		Log.e(TAG, "active success:" + atrFlag);
	    	}else if(CardSlotTypeEnum.RFATR == slotType){
	    		byte[] tmpAtr = new byte[512];
	    		atrFlag = icHandler.activeAtr(tmpAtr);
	    		Log.e(TAG, "setPowerOn success:" + atrFlag);
    			if(!atrFlag){
		    		mRet =  false;
		    		return;
	    		}
	    		
	    		// Copies min(512, atr.length) bytes. A 32-byte atr receives the first 32 bytes of
	    		// tmpAtr, while a 600-byte atr receives 512 and keeps its last 88.
	    		System.arraycopy(tmpAtr, 0, atr, 0, (tmpAtr.length > atr.length?atr.length:tmpAtr.length));
	    	}else{
	    		byte[] tmpAtr = new byte[512];
	    		atrFlag = icHandler.setPowerOn(tmpAtr);
				Log.e(TAG, "setPowerOn success:" + atrFlag);
	    		if(!atrFlag){
		    		mRet =  false;
		    		return;
	    		}
	    		
	    		System.arraycopy(tmpAtr, 0, atr, 0, (tmpAtr.length > atr.length?atr.length:tmpAtr.length));
	    	}
			mRet =  atrFlag;
		}catch(RemoteException e){
			Log.e(TAG, "ic init with remote exception", e);
			throw new CallServiceException();
		}
    }
}
