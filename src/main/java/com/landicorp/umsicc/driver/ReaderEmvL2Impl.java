/*
 * Hands out the PBOC trade, AID, DOL and PUK managers and holds the adapter-wrapped listeners they
 * report to. Each getter passes the listener stored here at that moment to the manager's
 * getInstance. Those managers keep the listener from their first creation, so the setters have to
 * be called before the first getter; otherwise a manager keeps a null listener for good.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.adapter.PbocParamSetListenerAdapter;
import com.landicorp.umsicc.driver.adapter.PbocTradeListenerAdapter;

public class ReaderEmvL2Impl implements ReaderEmvL2 {
	
	private static ReaderEmvL2Impl instance;
	
	/**
	 * The first context is kept; later calls ignore theirs.
	 */
	public static synchronized ReaderEmvL2Impl getInstance(Context context) {
		if (instance != null)
			return instance;
		instance = new ReaderEmvL2Impl(context);
		return instance;
	}
	
	/**
	 * Null until setPbocTradeListener is called.
	 */
	private PbocTradeListener tradeListener;
	private PbocParamSetListener paramSetListener;
	private Context context;

	private ReaderEmvL2Impl(Context context) {
		this.context = context;
	}
	
	@Override
	public PbocTradeManager getPbocTradeManager() {
		return PbocTradeManagerImpl.getInstance(context, tradeListener);
	}

	@Override
	public ReaderAidManager getReaderAidManager() {
		return ReaderAidManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public ReaderDolManager getReaderDolManager() {
		return ReaderDolManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public ReaderPukManager getReaderPukManager() {
		return ReaderPukManagerImpl.getInstance(context, paramSetListener);
	}

	@Override
	public void setPbocParamSetListener(PbocParamSetListener listener) {
		// The AID, DOL and PUK managers all share this one listener. Replacing it affects only
		// managers not yet created.
		this.paramSetListener = new PbocParamSetListenerAdapter(listener);
	}

	@Override
	public void setPbocTradeListener(PbocTradeListener listener) {
		this.tradeListener = new PbocTradeListenerAdapter(listener);
	}

}
