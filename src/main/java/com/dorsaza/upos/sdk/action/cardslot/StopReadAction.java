/*
 * Stops card searches on the device service's readers. The constructor copies the given slots into
 * its own set, so later changes to the caller's set have no effect. execute maps each slot to a
 * reader: SWIPE to the magnetic reader, ICC1 to ICC3 to chip reader indices 1 to 3, and RF and
 * RFATR to index 7. A null or empty slot set instead stops the magnetic reader and chip readers 1
 * through 7.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashSet;
import java.util.Set;

public class StopReadAction extends Action {
	private static final String logTag="StopReadAction";
	Set<CardSlotTypeEnum> slotTypes;
	public StopReadAction(Set<CardSlotTypeEnum> slotTypes){
		this.slotTypes = new HashSet<CardSlotTypeEnum>();
		if(slotTypes != null && slotTypes.size()>0)
			this.slotTypes.addAll(slotTypes);
	}
	
	@Override
	public void execute(String key) throws CallServiceException {
		try {
			IccCardReader reader = null;
			DeviceServiceEngine engine = DeviceServiceAction.getInstance()
					.getEngine();
			if (engine == null) {
				// Without a bound engine there is nothing to stop, so it returns quietly instead
				// of failing.
				return;
			}
			if(slotTypes!=null && slotTypes.size()>0){
				for (CardSlotTypeEnum cardType : slotTypes) {
					switch (cardType) {
					case SWIPE:
						engine.getMagCardReader().stopSearch();
						break;
					case ICC1:
						reader = engine.getIccCardReader(1);
						if(reader!=null)
							reader.stopSearch();
						break;
					case ICC2:
						reader = engine.getIccCardReader(2);
						if(reader!=null)
							reader.stopSearch();
						break;
					case ICC3:
						reader = engine.getIccCardReader(3);
						if(reader!=null)
							reader.stopSearch();
						break;
					// RFATR shares reader 7 with RF, so it falls through to the RF case.
					case RFATR:
					case RF:
						reader = engine.getIccCardReader(7);
						if(reader!=null)
							reader.stopSearch();
						break;
					default:
						break;
					}
				}
			}else{
				// No slots were named, so every reader is stopped, including indices 4 to 6, which
				// no slot type maps to; chip readers that come back null are skipped.
				engine.getMagCardReader().stopSearch();
				
				reader = engine.getIccCardReader(1);
				if(reader!=null)
					reader.stopSearch();
				
				reader = engine.getIccCardReader(2);
				if(reader!=null)
					reader.stopSearch();
				
				reader = engine.getIccCardReader(3);
				if(reader!=null)
					reader.stopSearch();
				
				reader = engine.getIccCardReader(7);
				if(reader!=null)
					reader.stopSearch();
				
				IccCardReader reader1  = engine.getIccCardReader(4);
				IccCardReader reader2  = engine.getIccCardReader(5);
				IccCardReader reader3  = engine.getIccCardReader(6);
				if(reader1!=null){
					reader1.stopSearch();
				}
				if(reader2!=null){
					reader2.stopSearch();
				}
				if(reader3!=null){
					reader3.stopSearch();
				}
			}
		} catch (RemoteException e) {
			// A remote failure on any reader aborts the remaining stops and surfaces as
			// CallServiceException.
			Log.d(logTag, "stopsearch with remote exception",e);
			throw new CallServiceException();
		}
	}
}
