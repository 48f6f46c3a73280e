/*
 * Relays each ping result to the wrapped listener on the Android main thread by posting it through
 * a Handler bound to the main looper.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPingListener implements OnPingListener{
	private OnPingListener listener;
	private Handler handler;
	
	public MainThreadPingListener(OnPingListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}
	@Override
	public void onPingResult(final int result) {
		// Posting means a caller that blocks the main thread waiting for this result never
		// receives it.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onPingResult(result);
			}
		});
	}
}
