/*
 * Pushes a configuration Bundle to one chip or contactless reader and stores the reader's boolean
 * answer in mRet. The slot selects the reader index: ICC1 to ICC3 use 1 to 3 and RF uses 7. RFATR,
 * SWIPE and any other slot are logged and left as false.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * 设置ic卡配置参数
 *
 */
public class SetIccConfigAction extends Action {
	private final static String logTag="SetIccConfigAction";
	private CardSlotTypeEnum slotType ;
	private Bundle config;
	
	public SetIccConfigAction(CardSlotTypeEnum slotType,Bundle config){
		this.config=config;
		this.slotType=slotType;
	}
	
	@Override
	public void execute(String key) throws CallServiceException {
		try{
			// Defaults to false so that an unbound engine, a null reader or an unsupported slot
			// all read as a failure to SetCardConfigAction, which casts mRet to Boolean.
			mRet=false;
			IccCardReader reader;
			if(DeviceServiceAction.getInstance().getEngine()==null){
				Log.e(logTag,"device service engine is not bound in set ic config");
				return;
			}
			switch (slotType) {
				case ICC1:
					reader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(1);
					if(reader!=null){
						mRet= reader.setupReaderConfig(config);
					}
					break;
				case ICC2:
					reader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(2);
					if(reader!=null){
						mRet= reader.setupReaderConfig(config);
					}
					break;
				case ICC3:
					reader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(3);
					if(reader!=null){
						mRet= reader.setupReaderConfig(config);
					}
					break;
				case RF:
					reader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(7);
					if(reader!=null){
						mRet= reader.setupReaderConfig(config);
					}
					break;
				default:
					Log.e(logTag,"error card type in set ic config : "+slotType);
					break;
			}
		}catch (RemoteException e) {
			// Remote errors are not reported through mRet; they surface as CallServiceException
			// instead.
			Log.e(logTag, "ic setconfig with remote exception",e);
			throw new CallServiceException();
		}
	}
}
