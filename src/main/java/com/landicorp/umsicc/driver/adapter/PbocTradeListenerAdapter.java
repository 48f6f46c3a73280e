package com.landicorp.umsicc.driver.adapter;

import com.chinaums.umsicc.api.listener.PbocTradeListener;

/**
 * Passes each event to the caller's listener; a missing listener drops it.
 */
public class PbocTradeListenerAdapter implements PbocTradeListener {

	private final PbocTradeListener listener;

	public PbocTradeListenerAdapter(PbocTradeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRequestOnline(String data) {
		if (listener != null) {
			listener.onRequestOnline(data);
		}
	}

	@Override
	public void onTradeFinished(boolean approved, String data) {
		if (listener != null) {
			listener.onTradeFinished(approved, data);
		}
	}

	@Override
	public void onGetEmvData(String tag, String value) {
		if (listener != null) {
			listener.onGetEmvData(tag, value);
		}
	}

	@Override
	public void onEcashBalance(String balance) {
		if (listener != null) {
			listener.onEcashBalance(balance);
		}
	}

	@Override
	public void onEcashTradeSucc(String balance) {
		if (listener != null) {
			listener.onEcashTradeSucc(balance);
		}
	}

	@Override
	public void onPromptPullOutCardSucc() {
		if (listener != null) {
			listener.onPromptPullOutCardSucc();
		}
	}

	@Override
	public void onError(int errorCode, String errorInfo) {
		if (listener != null) {
			listener.onError(errorCode, errorInfo);
		}
	}
}
