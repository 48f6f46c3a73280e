package com.landicorp.umsicc.driver.adapter;

import com.chinaums.umsicc.api.listener.CommunicationListener;

/**
 * Passes each event to the caller's listener; a missing listener drops it.
 */
public class CommunicationListenerAdapter implements CommunicationListener {

	private final CommunicationListener listener;

	public CommunicationListenerAdapter(CommunicationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOpenAudioDeviceSucc() {
		if (listener != null) {
			listener.onOpenAudioDeviceSucc();
		}
	}

	@Override
	public void onCloseAudioDeviceSucc() {
		if (listener != null) {
			listener.onCloseAudioDeviceSucc();
		}
	}

	@Override
	public void onOpenBlueDeviceSucc() {
		if (listener != null) {
			listener.onOpenBlueDeviceSucc();
		}
	}

	@Override
	public void onDisconnectBlueDeviceSucc() {
		if (listener != null) {
			listener.onDisconnectBlueDeviceSucc();
		}
	}

	@Override
	public void onError(int errorCode, String errorInfo) {
		if (listener != null) {
			listener.onError(errorCode, errorInfo);
		}
	}
}
