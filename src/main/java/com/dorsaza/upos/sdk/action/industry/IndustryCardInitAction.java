/*
 * Powers on an industry card in the shared reader and copies its answer-to-reset into the caller's
 * buffer. It uses the same lookup chain as the CPU card init, going from reader to engine to
 * industry card handler, and always calls setPowerOn. The boolean outcome goes into the inherited
 * mRet, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IndustryCardInitAction extends Action {

	private static final String TAG = "IndustryCardInitAction";
	/**
	 * The caller's buffer, filled in place. If it is null or shorter than 4 bytes, execute reports
	 * false without calling the device.
	 */
	private byte atr[];
	private CardSlotTypeEnum slotType;
	
	public IndustryCardInitAction(byte atr[], CardSlotTypeEnum slotType){
		this.atr = atr;
		this.slotType = slotType;
	}
	
	@Override
	public void execute(String parameter) throws CallServiceException{
		
		try{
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
				Log.e(TAG, "icCardReader is null");
				return;
			}		
			
			DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
			if (deviceService == null) {
				mRet = false;
				Log.e(TAG, "DeviceServiceEngine is null");
				return;
			}
			
			IndustryCardHandler icHandler = deviceService.getIndustryCardHandler(icCardReader);
			if (icHandler == null) {
				mRet = false;
				Log.e(TAG, "icHandler is null");
				return;
			}
    		byte[] tmpAtr = new byte[512];
    		atrFlag = icHandler.setPowerOn(tmpAtr);
			Log.e(TAG, "setPowerOn success:" + atrFlag);
    		// When power-on fails, atr is not modified.
    		if(!atrFlag){
	    		mRet =  false;
	    		return;
    		}
    		
    		// At most 512 bytes are copied. A 16-byte atr takes tmpAtr[0..15], and a 1024-byte atr
    		// keeps bytes 512 onward unchanged.
    		System.arraycopy(tmpAtr, 0, atr, 0, (tmpAtr.length > atr.length?atr.length:tmpAtr.length));
			mRet =  atrFlag;
		}catch(RemoteException e){
			Log.e(TAG, "ic init with remote exception", e);
			throw new CallServiceException();
		}
    }
}
