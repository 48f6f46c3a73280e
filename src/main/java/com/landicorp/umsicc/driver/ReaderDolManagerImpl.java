/*
 * Sets the online and response DOL lists on the reader. Each setter builds an operation, stores it
 * in CurrentOperation and runs it through the CommunicationManager singleton. Both setters answer
 * code 11 while another operation is current, and neither checks dolType or the DOL string before
 * passing them on.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.operation.SetOnlineDolOperation;
import com.landicorp.umsicc.driver.operation.SetResponeDolOperation;

public class ReaderDolManagerImpl implements ReaderDolManager {

	private static ReaderDolManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;

	private ReaderDolManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Later calls return the first instance and ignore their context and listener arguments.
	 */
	public synchronized static ReaderDolManagerImpl getInstance(
			Context context, PbocParamSetListener listener) {
		if (instance != null)
			return instance;
		instance = new ReaderDolManagerImpl(context, listener);
		return instance;
	}

	@Override
	public void getOnlineDolData() {
		
	}

	@Override
	public void getResponeDolData() {
		
	}

	@Override
	public void setOnlineDol(DolType dolType, String onlineDol) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
		}
		// dolType and onlineDol go to the operation unchecked.
		CurrentOperation.set(new SetOnlineDolOperation(CommunicationManager
				.getInstance(context), listener, dolType, onlineDol));
		CurrentOperation.get().execute();
	}

	@Override
	public void setResponeDol(DolType dolType, String responeDol) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
		}
		CurrentOperation.set(new SetResponeDolOperation(CommunicationManager
				.getInstance(context), listener, dolType, responeDol));
		CurrentOperation.get().execute();
	}

}
