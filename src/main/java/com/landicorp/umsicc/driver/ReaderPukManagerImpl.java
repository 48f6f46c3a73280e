/*
 * Sets and clears PUK parameters on the reader. Each request becomes one operation stored in
 * CurrentOperation and run through the CommunicationManager singleton. Both clearPukParam and
 * setPukParam answer code 11 while another operation is current and code 1 on bad arguments,
 * before any operation is created.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.landicorp.umsicc.driver.operation.puk.ClearPukParamOperation;
import com.landicorp.umsicc.driver.operation.puk.SetPukParamOperation;

public class ReaderPukManagerImpl implements ReaderPukManager {

	private static ReaderPukManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;

	private ReaderPukManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Later calls return the first instance and ignore their context and listener arguments.
	 */
	public synchronized static ReaderPukManagerImpl getInstance(
			Context context, PbocParamSetListener listener) {
		if (instance != null)
			return instance;
		instance = new ReaderPukManagerImpl(context, listener);
		return instance;
	}

	@Override
	public void clearPukParam(int keyManageType) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
		}
		
		// Only 0, 1 and 2 are accepted.
		if (keyManageType > 2 || keyManageType < 0) {
			listener.onError(1, "接口参数错误");
            return;
		}
		
		// keyManageType comes first in this constructor, unlike the other operations, which take
		// the manager first.
		CurrentOperation.set(new ClearPukParamOperation(keyManageType, CommunicationManager
				.getInstance(context), listener));
		CurrentOperation.get().execute();
	}

	@Override
	public void getPukParam(String rid, byte keyNum) {
		
	}

	@Override
	public void setPukParam(PukParam pukParam) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
		}
		
		// The map must hold a non-null value under the exact key "PukContent".
		if (pukParam == null || pukParam.getPukParam() == null
				|| pukParam.getPukParam().get("PukContent") == null) {
			listener.onError(1, "接口参数错误");
            return;
		}
		
		CurrentOperation.set(new SetPukParamOperation(CommunicationManager.getInstance(context), listener, pukParam));
		CurrentOperation.get().execute();	
	}

}
