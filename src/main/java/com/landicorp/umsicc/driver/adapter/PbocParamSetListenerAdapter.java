package com.landicorp.umsicc.driver.adapter;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;

/**
 * Passes each event to the caller's listener; a missing listener drops it.
 */
public class PbocParamSetListenerAdapter implements PbocParamSetListener {

	private final PbocParamSetListener listener;

	public PbocParamSetListenerAdapter(PbocParamSetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAddAidParamSucc() {
		if (listener != null) {
			listener.onAddAidParamSucc();
		}
	}

	@Override
	public void onClearAidParamSucc() {
		if (listener != null) {
			listener.onClearAidParamSucc();
		}
	}

	@Override
	public void onDelAidParamSucc() {
		if (listener != null) {
			listener.onDelAidParamSucc();
		}
	}

	@Override
	public void onSetPukParamSucc() {
		if (listener != null) {
			listener.onSetPukParamSucc();
		}
	}

	@Override
	public void onClearPukParamSucc() {
		if (listener != null) {
			listener.onClearPukParamSucc();
		}
	}

	@Override
	public void onSetOnlineDolSucc() {
		if (listener != null) {
			listener.onSetOnlineDolSucc();
		}
	}

	@Override
	public void onSetResponeDolSucc() {
		if (listener != null) {
			listener.onSetResponeDolSucc();
		}
	}

	@Override
	public void onError(int errorCode, String errorInfo) {
		if (listener != null) {
			listener.onError(errorCode, errorInfo);
		}
	}
}
