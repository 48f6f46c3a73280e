/*
 * Adds, deletes and clears AID parameters on the reader. Each request becomes one operation stored
 * in CurrentOperation and run through the CommunicationManager singleton. Each method answers code
 * 11 while another operation is current; addAidParam and delAidParam also answer code 1 on bad
 * arguments, before any operation is created.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.operation.aid.AddAidParamOperation;
import com.landicorp.umsicc.driver.operation.aid.ClearAidParamOperation;
import com.landicorp.umsicc.driver.operation.aid.DelAidParamOperation;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class ReaderAidManagerImpl implements ReaderAidManager {

	private static ReaderAidManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;
	
	private ReaderAidManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Later calls return the first instance and ignore their context and listener arguments.
	 */
	public synchronized static ReaderAidManagerImpl getInstance(Context context,
			PbocParamSetListener listener) {
		if (instance != null)
			return instance;
		instance = new ReaderAidManagerImpl(context, listener);
		return instance;
	}

	@Override
	public void addAidParam(AidParam aidParam) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
		
		// The parameter map must hold non-null values under both "aidContent" and "aidType"; the
		// keys are matched exactly.
		if (aidParam == null || aidParam.getAidParam() == null
				|| aidParam.getAidParam().get("aidContent") == null
				|| aidParam.getAidParam().get("aidType") == null) {
			listener.onError(1, "接口参数错误");
            return;
        }
		
		CurrentOperation.set(new AddAidParamOperation(CommunicationManager.getInstance(context), listener, aidParam));
        CurrentOperation.get().execute();	
	}

	@Override
	public void clearAidParam() {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
        CurrentOperation.set(new ClearAidParamOperation(CommunicationManager.getInstance(context), listener));
        CurrentOperation.get().execute();
	}

	@Override
	public void delAidParam(String aid) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
		
		// The aid must be 10 to 32 characters long and pass ByteUtils.isNumString. For example, a
		// 9-character string is rejected before the content is checked.
		if (aid == null || aid.length() < 10 || aid.length() > 32
				|| !ByteUtils.isNumString(aid)) {
			listener.onError(1, "接口参数错误");
            return;
        }
		
		CurrentOperation.set(new DelAidParamOperation(CommunicationManager.getInstance(context), listener, aid));
        CurrentOperation.get().execute();	

	}
}
