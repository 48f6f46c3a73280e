/*
 * Relays each open result to the wrapped listener on the Android main thread by posting the call
 * through a Handler bound to the main looper.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class MainThreadOpenListener implements OnOpenNetworkListener{
	private OnOpenNetworkListener listener;
	private Handler handler;
	
	public MainThreadOpenListener(OnOpenNetworkListener listener) {
		this.listener = listener;
		// Bound to the main looper whatever thread constructs this wrapper.
		handler = new Handler(Looper.getMainLooper());
	}
	@Override
	public void onOpenResult(final int result) {
		// result is final so the posted Runnable can capture it; this method returns before the
		// listener runs.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onOpenResult(result);
			}
		});
	}
}
