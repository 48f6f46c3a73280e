/*
 * Applies per-slot reader settings by running SetIccConfigAction for ICC1, ICC2, ICC3 and RF
 * entries and SetSwipeConfigAction for SWIPE entries. Other slot keys, RFATR included, are
 * skipped.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetIccConfigAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetSwipeConfigAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 设置刷卡配置参数
 *
 */
public class SetCardConfigAction extends Action {

	private Map<CardSlotTypeEnum,Bundle> slotBundles;
	
	public SetCardConfigAction(Map<CardSlotTypeEnum,Bundle> slotBundles){
		this.slotBundles=slotBundles;
	}
	
	@Override
	public void execute(String result) throws CallServiceException {
		
		Iterator<Entry<CardSlotTypeEnum, Bundle>> iterator=slotBundles.entrySet().iterator();
		
		// Starts true so an empty map succeeds; any chip or contactless slot whose setup returns
		// false makes the whole result false, while the swipe action's result is not consulted.
		mRet=true;
		while (iterator.hasNext()) {
			Entry<CardSlotTypeEnum, Bundle> entry=iterator.next();
			
			switch (entry.getKey()) {
				case ICC1: case ICC2: case ICC3: case RF: 
					Action setInsertAction = new SetIccConfigAction(entry.getKey(),entry.getValue());
					setInsertAction.execute(null);
					if (!(Boolean)setInsertAction.getRet()) {
						mRet = false;
					}
					break;
				case SWIPE:
					Action setSwipeAction = new SetSwipeConfigAction(entry.getValue());
					setSwipeAction.execute(null);
					break;
				default:
					break;
			}
		}
	}

}
